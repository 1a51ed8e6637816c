package chatkit.model;

import java.io.Serializable;

/**
 * Where a tapped chat image sits on screen, and its file; passed to FullImageActivity.
 */
public class ImageBounds implements Serializable {
    private int x;
    private int y;
    private int width;
    private int height;
    private String filepath;

    public int getX() { return x; }
    public void setX(int x) { this.x = x; }
    public int getY() { return y; }
    public void setY(int y) { this.y = y; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public String getFilepath() { return filepath; }
    public void setFilepath(String filepath) { this.filepath = filepath; }
}
