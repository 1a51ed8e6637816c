/*
 * Exercises the 首页 tools end to end against a local BackendServer with a logged-in account: link
 * extraction, image, audio and video uploads, the banned-word check, and note capture through the
 * WebView's script bridge. Each test opens a screen and picks files through shadow content
 * providers or the file system. It then pumps the looper with TestApp.settle or a looper clock
 * advance, and checks result texts, toasts, dialogs and the remaining use count from getAiWarnNum.
 * setUp's order matters: login needs the server, and the server needs freshProcess to have reset
 * stored state.
 */
package com.priveria.app

import android.Manifest
import android.app.Application
import android.content.Intent
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.webkit.WebView
import android.widget.EditText
import app.config.ConfigManager
import app.config.UserManager
import app.core.App
import app.file.picker.StorageHelper
import app.media.audio.ServiceCheck
import app.media.audio.WavHeader
import app.privacy.WebCaptureHelper
import app.ui.dialog.SensitiveWordDialog
import com.priveria.app.ToolsChatSupport.click
import com.priveria.app.ToolsChatSupport.dialogText
import com.priveria.app.ToolsChatSupport.pick
import com.priveria.app.ToolsChatSupport.text
import com.priveria.app.ToolsChatSupport.toast
import com.renlevex.app.activities.aitools.AiToolsActivity
import com.renlevex.app.activities.aitools.AiToolsActivity2
import com.renlevex.app.net.HttpService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import stubs.backend.BackendServer
import java.io.File
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** 首页's extraction tools (AiToolsActivity) and the banned-word check and note capture (AiToolsActivity2). */
@RunWith(RobolectricTestRunner::class)
class ToolsTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        TestApp.freshProcess()
        // Agreed before any screen starts, so no privacy dialog covers the tools.
        TestApp.agreePrivacy()
        server = TestApp.backend()
        TestApp.login(server)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Permissions are granted to the application, which the tool screens check before they let a
     * file be picked.
     */
    private fun grantStorage() = shadowOf(App.context as Application)
        .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** Opens a tool from 首页's tool grid, as its users do. */
    private fun openTool(title: String, grant: Boolean = true): AiToolsActivity {
        // grant=false leaves storage denied, for the refusal path.
        if (grant) grantStorage()
        val main = ToolsChatSupport.main()
        ToolsChatSupport.tapTool(main, title)
        return ToolsChatSupport.next(main, AiToolsActivity::class.java)
    }

    private fun gallery(a: AiToolsActivity, stream: InputStream): Uri =
        Uri.parse("content://media/external/images/media/${System.nanoTime()}").also { shadowOf(a.contentResolver).registerInputStream(it, stream) }

    /**
     * Opens a new connection on each call, so polling sees the server's current state.
     */
    private fun status(url: String) = (URL(url).openConnection() as HttpURLConnection).responseCode

    private fun useUpAiWarn() {
        var left = UserManager.getAiWarnNum()
        // repeat's count is fixed at the start; each callback lowers left, and the wait ends when
        // every callback has returned.
        repeat(left) { ServiceCheck.minusUserInfo { left-- } }
        TestApp.settle { left == 0 }
        assertEquals(0, UserManager.getAiWarnNum())
    }

    @Test
    fun linkExtractionShowsTheVideoTextAndTakesAUse() {
        val a = openTool("视频转文本")
        TestApp.idleWorkers() // the screen's start-up refresh of the user lands first
        val left = UserManager.getAiWarnNum()
        assertEquals("剩余使用${left}次，升级会员随心用 >", a.text(R.id.tv_hint))
        a.findViewById<EditText>(R.id.etView).setText("看看这个视频 https://v.example.com/abc 复制打开")
        click(a, R.id.tv_ok)
        TestApp.settle { a.text(R.id.tv_result).isNotEmpty() }
        // The link is cut out of the text and given on its own line after the remaining words.
        assertEquals("看看这个视频 复制打开\n视频链接：https://v.example.com/abc", a.text(R.id.tv_result))
        // After a result, the OK button turns into the copy action.
        assertEquals("复制", a.text(R.id.tv_ok))
        // One use is taken: the hint then shows left - 1.
        val after = "剩余使用${left - 1}次，升级会员随心用 >"
        TestApp.settle { a.text(R.id.tv_hint) == after }
        assertEquals(after, a.text(R.id.tv_hint))
    }

    @Test
    fun pickedImageIsUploadedReadAndDeleted() {
        val a = openTool("图片转文本")
        click(a, R.id.tv_add_file)
        // A 2048-byte body of zeros is the picked image.
        pick(a, gallery(a, ByteArray(2048).inputStream()))
        TestApp.settle { a.text(R.id.tv_add_file).startsWith("文件名称：") }
        click(a, R.id.tv_ok)
        TestApp.settle { a.text(R.id.tv_result).isNotEmpty() }
        // The stored name is word characters, '_', digits and .png, and the reported size matches
        // the 2048 bytes given.
        assertTrue(a.text(R.id.tv_result), a.text(R.id.tv_result).matches(Regex("文件 \\w+_\\d+\\.png，2048 字节")))
        // The name is cut from between '文件 ' and '，' to build its download URL.
        val stored = HttpService.getDownloadUrl(a.text(R.id.tv_result).substringAfter("文件 ").substringBefore("，"))
        // The server copy must go: the poll waits until the URL answers 404, which shows the
        // upload is deleted after reading.
        TestApp.settle { status(stored) == 404 }
        assertEquals(404, status(stored))
    }

    @Test
    fun pickedAudioIsReadThroughTheFilePicker() {
        val a = openTool("图片转文本")
        click(a, R.id.tv_2)
        val wav = File(Environment.getExternalStorageDirectory(), "Music/voice.wav").apply { parentFile!!.mkdirs() }
        // 16000 data bytes behind a WAV header. The expected 16044 bytes are these plus the
        // 44-byte header. At 16000 Hz, mono and 16 bits (32000 bytes a second), 16000 bytes last
        // 0.5 seconds.
        wav.writeBytes(WavHeader.create(16000, 16000, 1, 16) + ByteArray(16000))
        click(a, R.id.tv_add_file)
        // The file picker first explains itself in a dialog; its ensure button goes on to the
        // pickers.
        assertTrue(ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.ensure).performClick())
        // The first answer is the folder tree the user grants, the second the file inside it.
        pick(a, Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AMusic"))
        pick(a, Uri.fromFile(wav))
        TestApp.settle { a.text(R.id.tv_add_file) == "文件名称：voice.wav" }
        click(a, R.id.tv_ok)
        TestApp.settle { a.text(R.id.tv_result).isNotEmpty() }
        // The stored name gets a prefix before _voice.wav.
        assertTrue(a.text(R.id.tv_result), a.text(R.id.tv_result).endsWith("_voice.wav，16044 字节，时长 0.5 秒"))
    }

    /** Reads back what the app's MediaMuxer wrote (its temporary .aac) as one audio track. */
    @Implements(MediaExtractor::class)
    class MuxedFileExtractor : ShadowMediaExtractor() {
        @Implementation
        override fun setDataSource(path: String) {
            // Registers the file's own bytes as one AUDIO track before the default lookup runs, so
            // the extractor finds a track in the file the muxer wrote.
            if (path.endsWith(".aac")) addTrack(DataSource.toDataSource(path), AUDIO, File(path).readBytes())
            super.setDataSource(path)
        }
    }

    @Test
    @Config(shadows = [MuxedFileExtractor::class])
    fun pickedVideoGivesAWav() {
        // A decoder that copies input to output unchanged, so the WAV's data equals the audio
        // track's bytes.
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", ShadowMediaCodec.CodecConfig(8192, 8192) { input, out -> out.put(input) })
        val a = openTool("提取音频")
        click(a, R.id.tv_add_file)
        pick(a, gallery(a, ByteArray(10).inputStream()))
        TestApp.settle { a.text(R.id.tv_add_file).startsWith("文件名称：") }
        // The picked video is copied into the cache under the shown file name; its canonical path
        // is the key the app's extractor opens, so the tracks are registered on it.
        val video = DataSource.toDataSource(File(StorageHelper.getCachePath() + a.text(R.id.tv_add_file).substringAfter("：")).canonicalPath)
        // A video track and an audio track of 6000 bytes of 7: only the audio should reach the
        // WAV.
        ShadowMediaExtractor.addTrack(video, MediaFormat.createVideoFormat("video/avc", 320, 240), ByteArray(4000))
        ShadowMediaExtractor.addTrack(video, AUDIO, ByteArray(6000) { 7 })
        click(a, R.id.tv_ok)
        TestApp.settle { toast()?.startsWith("提取成功") == true }
        // The toast names the saved file after '已保存在：'.
        val wav = File(toast()!!.substringAfter("已保存在："))
        assertEquals("Download/抖播", wav.parentFile!!.parentFile!!.name + "/" + wav.parentFile!!.name)
        val bytes = wav.readBytes()
        // The 44-byte header plus the 6000 audio bytes; the 4000 video bytes are left out.
        assertEquals(44 + 6000, bytes.size)
        assertEquals("RIFF", String(bytes, 0, 4))
        // Bytes 24 and 25 are the low half of the little-endian sample rate in a WAV header:
        // 16000, the AUDIO format's rate.
        assertEquals(16000, (bytes[24].toInt() and 0xff) or (bytes[25].toInt() and 0xff shl 8))
        // The first data byte after the header: the track's 7 came through the copying decoder.
        assertEquals(7, bytes[44].toInt())
    }

    @Test
    fun extractionRefusalsGiveTheirMessages() {
        val noPermission = openTool("图片转文本", grant = false)
        click(noPermission, R.id.tv_add_file)
        // Without storage permission, the picker is refused with a rationale dialog and a
        // permission request is started through UtilsTransActivity.
        assertTrue(dialogText().contains("抖播助手需要获取手机存储权限"))
        assertEquals("com.blankj.utilcode.util.UtilsTransActivity", shadowOf(noPermission).nextStartedActivity.component!!.className)

        val a = openTool("视频转文本")
        // Empty input is refused before any request.
        click(a, R.id.tv_ok)
        assertEquals("请先输入内容", toast())
        click(a, R.id.tv_1)
        click(a, R.id.tv_add_file)
        // A stream of zeros that ends after left bytes; the bulk read hands out at most len bytes
        // per call, so no buffer of the full size is ever held.
        pick(a, gallery(a, object : InputStream() {
            var left = 51_916_800L
            override fun read() = if (left-- > 0) 0 else -1
            override fun read(b: ByteArray, off: Int, len: Int) = if (left <= 0) -1 else minOf(len.toLong(), left).toInt().also { left -= it }
        }))
        TestApp.settle { a.text(R.id.tv_add_file).startsWith("文件名称：") }
        click(a, R.id.tv_ok)
        // The file is refused by size after the copy, with the toast for files over the limit.
        TestApp.settle(1000) { toast() == "最大支持上传50MB的文件" }
        assertEquals("最大支持上传50MB的文件", toast())

        useUpAiWarn()
        click(a, R.id.tv_ok)
        // With no uses left, the OK tap shows the VIP dialog instead of sending a request.
        assertTrue(dialogText().contains("您的免费次数已使用完,升级VIP可随心用"))
    }

    @Test
    fun bannedWordCheckMarksTheWordsAndShowsTheCount() {
        // The banned-word list comes with the app configs, so it is loaded before the screen
        // opens.
        ConfigManager.refreshAppConfigs()
        TestApp.settle { ConfigManager.loadWarnWords().isNotEmpty() }
        val a = Robolectric.buildActivity(AiToolsActivity2::class.java).setup().get()
        TestApp.idleWorkers() // the screen's start-up refresh of the user lands first
        val et = a.findViewById<EditText>(R.id.etView)
        // With leading spaces included, the marked ranges must still land on 最好 and 第一.
        et.setText("  这是最好的产品，全国第一")
        click(a, R.id.tv_ok)
        // Advances the main looper's clock by three seconds, so delayed posts, such as the check's
        // wait before its dialog, run without real sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(dialogText(), dialogText().contains("本篇笔记共有2个违禁词(见红色标记处)"))
        val text = et.text as Spanned
        // Spans are sorted by start, since getSpans gives no order, and mapped back to the text
        // they cover.
        assertEquals(listOf("最好", "第一"), text.getSpans(0, text.length, ForegroundColorSpan::class.java)
            .sortedBy { text.getSpanStart(it) }.map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) })
        // The check takes one use: the count drops to 2, the number the hint then shows.
        TestApp.settle { UserManager.getAiWarnNum() == 2 }
        assertEquals("剩余使用2次，升级会员随心用 >", a.text(R.id.tv_hint))
    }

    /** Leaving during the check's wait shows no dialog on the gone screen; the check still counts. */
    @Test
    fun bannedWordCheckLeftDuringTheWait() {
        val ctl = Robolectric.buildActivity(AiToolsActivity2::class.java).setup()
        TestApp.idleWorkers()
        ctl.get().findViewById<EditText>(R.id.etView).setText("这是最好的产品")
        click(ctl.get(), R.id.tv_ok)
        // The screen is destroyed before the three-second wait ends, so the delayed dialog must
        // not appear, while the use is still taken.
        ctl.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse(ShadowDialog.getLatestDialog() is SensitiveWordDialog)
        TestApp.settle { UserManager.getAiWarnNum() == 2 }
        assertEquals(2, UserManager.getAiWarnNum())
    }

    @Test
    fun noteCaptureRunsUpToTheScriptThenShowsWhatThePageGives() {
        grantStorage()
        val a = Robolectric.buildActivity(AiToolsActivity2::class.java).setup().get()
        // The shadow records loaded URLs and added JavaScript interfaces; the page itself is never
        // run.
        val web = shadowOf(a.findViewById<WebView>(R.id.takeWebView))
        // A page the BackendServer serves, so the link is a real, loadable address.
        val page = "http://127.0.0.1:${server.port()}/vip_help.html"
        click(a, R.id.tv_take_content)
        a.findViewById<EditText>(R.id.etView).setText("看看这篇笔记 $page，复制打开")
        click(a, R.id.tv_ok)
        // The link found in the text is loaded as it stands.
        assertEquals(page, web.lastLoadedUrl)
        assertTrue(dialogText().contains("文案提取中"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        // After the wait, the capture script is injected as a javascript: URL.
        assertTrue(web.lastLoadedUrl.startsWith("javascript:var targetDiv =document.getElementsByClassName(\"note-content\")"))
        // Robolectric's WebView runs no page and no script: the test answers as the script would.
        val bridge = web.getJavascriptInterface("java_obj") as WebCaptureHelper.JsBridge
        // A JSON array with one HTML string; its paragraphs come out one per line.
        bridge.takeContent("[\"<p>第一段</p><p>第二段</p>\"]")
        TestApp.settle { a.text(R.id.tv_result).isNotEmpty() }
        assertEquals("第一段\n第二段", a.text(R.id.tv_result).trim())
        assertEquals("复制", a.text(R.id.tv_ok))
        // A successful capture takes one use.
        TestApp.settle { UserManager.getAiWarnNum() == 2 }

        var image = ""
        // A few bytes written under the cache dir, to be served as the captured image.
        val png = File(App.context.cacheDir, "note.png").apply { writeBytes(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte())) }
        // Uploaded through the app's own client, so the BackendServer serves it at a download URL
        // the image capture can fetch.
        HttpService.uploadFile(png) { _, name -> image = HttpService.getDownloadUrl(name) }
        TestApp.settle { image.isNotEmpty() }
        click(a, R.id.tv_take_img)
        a.findViewById<EditText>(R.id.etView).setText(page)
        click(a, R.id.tv_ok)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        // The image mode injects a different script from the content mode.
        assertTrue(web.lastLoadedUrl.startsWith("javascript:var result=\"\";"))
        // One URL followed by ';' gives one saved image.
        bridge.takeSource("$image;")
        TestApp.settle { toast() == "已获取1个图片并保存到图库" }
        assertEquals("已获取1个图片并保存到图库", toast())
        // single() fails unless exactly one file was saved under Pictures/抖播.
        val saved = File(Environment.getExternalStorageDirectory(), "Pictures/抖播").listFiles()!!.single()
        // The gallery learns of the file through a media-scanner broadcast that names it.
        assertTrue(shadowOf(App.context as Application).broadcastIntents.any { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE && it.data == Uri.fromFile(saved) })
        // The second capture takes another use: 2 becomes 1.
        TestApp.settle { UserManager.getAiWarnNum() == 1 }
    }

    @Test
    fun noteCaptureRefusalsGiveTheirMessages() {
        val a = Robolectric.buildActivity(AiToolsActivity2::class.java).setup().get()
        click(a, R.id.tv_take_content)
        a.findViewById<EditText>(R.id.etView).setText("没有链接的文字")
        click(a, R.id.tv_ok)
        // Text without a URL is refused by toast before any page loads.
        assertEquals("请输入正确的网址", toast())
        a.findViewById<EditText>(R.id.etView).setText("http://127.0.0.1:${server.port()}/vip_help.html")
        click(a, R.id.tv_ok)
        // Twelve seconds of looper clock: the page is not a note, so the capture fails after its
        // wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
        assertTrue(dialogText().contains("提取失败,请输入正确的小红书笔记链接后重试!"))
        // A failed capture takes no use: the count stays at 3, one above what a successful check
        // leaves.
        assertEquals(3, UserManager.getAiWarnNum())

        useUpAiWarn()
        click(a, R.id.tv_ok)
        // With no uses left, this screen refuses with a toast, whereas the extraction screen shows
        // a dialog.
        assertEquals("免费用户次数已使用完，升级VIP可随心用", toast())
    }

    companion object {
        /**
         * AAC, 16000 Hz, mono: the audio track format shared by the shadow extractor and the video
         * test.
         */
        val AUDIO: MediaFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", 16000, 1)
    }
}
