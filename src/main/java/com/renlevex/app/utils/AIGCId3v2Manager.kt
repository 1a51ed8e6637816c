/*
 * Rewrites an MP3 file's ID3 tags in place to mark it as AI-generated content. embedMetadata
 * validates the file, loads it with mp3agic, reuses or creates an ID3v2 tag, and overwrites the
 * title, artist, album, year and comment frames. It also writes one TXXX frame holding the Gson
 * JSON of AigcMetadataModel and attaches a fresh ID3v1 tag. It then saves to a sibling temp file
 * and swaps that over the original, by rename or by a byte copy as fallback. Each frame helper
 * builds a raw payload led by encoding byte 0x03 and replaces the whole frame set for its id, and
 * embedMetadata logs failures instead of throwing.
 */
package com.renlevex.app.utils

import app.common.JsonUtils
import app.config.UserManager
import app.log.LogController
import com.mpatric.mp3agic.AbstractID3v2Tag
import com.mpatric.mp3agic.ID3v1Tag
import com.mpatric.mp3agic.ID3v24Tag
import com.mpatric.mp3agic.ID3v2Frame
import com.mpatric.mp3agic.ID3v2FrameSet
import com.mpatric.mp3agic.Mp3File
import com.selladex.lib_base.utils.IKeepAll
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar

/**
 * 音频元数据处理类
 *
 * 通过添加文件头（MP3 ID3v2）来展现 AIGC 元数据
 *
 * 本类使用 mp3agic 来操作音频文件元数据
 */
object AIGCId3v2Manager {

    /**
     * AIGC 标准元数据数据模型
     */
    data class AigcMetadataModel(
        // 作品编号，不可为空
        var ProduceID: String,
        // 认证标识，默认为 1，表示当前内容由AI生成
        var Label: String = "1",
        // 内容制作方信息
        var ContentProducer: String = "CONTENT_PRODUCER_ID",

        // 保留字段
        var ReserveCode1: String = "AIGC_RESERVE_CODE",

        // 默认为 no
        var ReserveCode2: String = "no"
    ) : IKeepAll {
        /**
         * These two properties sit in the class body, not the constructor, so data-class equals,
         * hashCode and copy ignore them, while Gson still writes them as empty strings.
         */
        var ContentPropagator: String = ""//内容传播方
        var PropagateID: String = ""// 传播内容编号

    }


    /**
     * Checks run in order and the first failure is logged and returns false. The extension test
     * looks only at the name, not the content, and write permission is required because the file
     * will be replaced.
     */
    fun isValidMp3File(file: File): Boolean {
        // 验证文件存在、是文件、是 MP3、有读写权限且非空
        if (!file.exists()) {
            LogController.error(
                "AIGCId3v2Manager",
                "文件不存在：${file.absolutePath}")
            return false
        }
        if (!file.isFile) {
            LogController.error(
                "AIGCId3v2Manager",
                "路径不是文件：${file.absolutePath}")
            return false
        }
        if (!file.name.endsWith(".mp3", ignoreCase = true)) {
            LogController.error(
                "AIGCId3v2Manager",
                "非 MP3 文件：${file.absolutePath}")
            return false
        }
        if (!file.canRead() || !file.canWrite()) {
            LogController.error(
                "AIGCId3v2Manager",
                "文件无读写权限：${file.absolutePath}")
            return false
        }
        if (file.length() <= 0) {
            LogController.error(
                "AIGCId3v2Manager",
                "空文件无法处理：${file.absolutePath}")
            return false
        }
        return true
    }

    /**
     * 基于 MP3 ID3v2 的 AIGC 元数据处理
     *
     */
    fun embedMetadata(filePath: String) {
        try {
            val mp3File = File(filePath)

            // 1. 验证音频文件
            if (!isValidMp3File(mp3File)) return


            // 2. 给 Mp3File 赋值
            val mp3FileEntity = Mp3File(mp3File)

            // 3. 获取或创建ID3v2标签
            val id3v2Tag: AbstractID3v2Tag = if (mp3FileEntity.hasId3v2Tag()) {
                // 文件已有 ID3v2 标签（v2.3 或 v2.4），获取现有标签
                // A tag read from the file keeps its old length; setting padding makes save
                // measure the frames again.
                (mp3FileEntity.id3v2Tag as AbstractID3v2Tag).also { it.padding = true }
            } else {
                // 文件没有 ID3v2 标签，创建新的
                ID3v24Tag().also {
                    // A new tag must be attached to the entity so save writes it; the existing-tag
                    // branch instead mutates the tag already attached.
                    mp3FileEntity.id3v2Tag = it
                }
            }

            // 4. 获取当前年份
            val currentYear = Calendar.getInstance()
                .get(Calendar.YEAR)
                .toString()

            // 5. 设置标准帧
            addStandardFrames(
                tag = id3v2Tag,
                artist = "DemoApp-Example Studio",
                year = currentYear,
                comment = "AI生成内容 | 元数据版本: 1.0"
            )

            // 6. 设置 AIGC 元数据
            val aigcMetadata = buildAigcStandardJson()
            LogController.debug(
                "AIGC-Metadata",
                "符合《指南》的 JSON：$aigcMetadata"
            )
            // This replaces every existing TXXX frame, including ones with other descriptions,
            // with a single AIGC frame.
            addAigcFrame(id3v2Tag, aigcMetadata)


            // 构建 ID3v1 标签
            val id3v1Tag = buildTagInfo(
                artist = "DemoApp-Example Studio",
                year = currentYear,
                comment = "AI生成内容 | 元数据版本: 1.0"
            )

            // 设置 MP3 文件的 ID3v1 标签
            mp3FileEntity.setId3v1Tag(id3v1Tag)

            // 7. 保存元数据到临时文件
            val tempFile = tempFileFor(mp3File)
            // Saving to a separate path leaves the original untouched until the temp copy passes
            // isTempFileValid; any existing file with the temp name is overwritten.
            mp3FileEntity.save(tempFile.absolutePath)

            // 8. 验证文件有效性再操作
            if (!isTempFileValid(tempFile)) return

            // 9. 替换原文件
            replaceFile(tempFile, mp3File)

        } catch (e: IOException) {
            // mp3agic parse errors are not IOExceptions, so they reach the general handler below.
            LogController.errorWithThrowable(
                "AIGCId3v2Manager",
                "MP3 IO 错误：${e.message}", e
            )
        } catch (e: Exception) {
            LogController.errorWithThrowable(
                "AIGCId3v2Manager",
                "元数据处理异常：${e.message}", e
            )
        }
    }

    //构建id3v1Tag
    fun buildTagInfo(
        artist: String,
        year: String,
        comment: String
    ): ID3v1Tag {
        val tag = ID3v1Tag()
        tag.title = "内容由AI生成"
        tag.artist = artist
        tag.album = "语音合成作品"
        tag.year = year
        tag.comment = comment
        tag.genre = 255 // 未知风格
        return tag
    }

    //构建临时文件
    fun tempFileFor(mp3File: File): File {
        // For example, /a/voice.mp3 maps to /a/voice_temp.mp3 in the same directory, so the later
        // rename stays within one folder.
        val tempFileName = mp3File.nameWithoutExtension + "_temp.mp3"
        return File(mp3File.parentFile, tempFileName)
    }

    //检测临时文件是否有效
    fun isTempFileValid(tempFile: File): Boolean {
        // Only existence and a non-zero length are checked, not whether the saved tags parse.
        return if (tempFile.exists() && tempFile.length() > 0) {
            true
        } else {
            LogController.error(
                "AIGCId3v2Manager",
                "临时文件无效：${tempFile.absolutePath}")

            tempFile.delete() // 清理无效临时文件
            false
        }
    }

    //用临时文件替换原文件
    fun replaceFile(tempFile: File, sourceFile: File): Boolean {
        // If the original cannot be deleted, the copy overwrites its bytes instead; if it is
        // already missing, the code goes straight to rename. embedMetadata ignores the returned
        // result.
        if (sourceFile.exists() && !sourceFile.delete()) {
            LogController.error(
                "AIGCId3v2Manager",
                "删除原文件失败，尝试复制替换")

            return copyFile(tempFile, sourceFile)
        } else if (tempFile.renameTo(sourceFile)) {
            LogController.debug(
                "AIGCId3v2Manager",
                "元数据添加成功：${sourceFile.absolutePath}")

            return true
        } else {
            LogController.error(
                "AIGCId3v2Manager",
                "重命名失败，尝试复制替换")

            return copyFile(tempFile, sourceFile)
        }
    }

    // 复制文件，成功后删除源文件
    fun copyFile(src: File, dst: File): Boolean {
        return try {
            // use closes both streams even when copying throws, and FileOutputStream truncates dst
            // before writing.
            FileInputStream(src).use { input ->
                FileOutputStream(dst).use { output ->
                    input.copyTo(output, bufferSize = 8192)
                }
            }
            // The temp file is deleted only after a successful copy; on failure it stays on disk.
            src.delete()
            LogController.debug(
                "AIGCId3v2Manager",
                "文件复制成功：${dst.absolutePath}")
            true
        } catch (e: Exception) {
            LogController.errorWithThrowable(
                "AIGCId3v2Manager",
                "文件复制失败：${e.message}", e
            )
            false
        }
    }

    /**
     * The COMM payload is the encoding byte, a three-byte language code, an empty description
     * ended by a single 0x00, then the text. For example, "ab" gives 03 'Z' 'H' 'O' 00 'a' 'b', 7
     * bytes in all.
     */
    fun buildCommentBytes(comment: String): ByteArray {
        val encodingByte = byteArrayOf(0x03)          // UTF-8
        val lang = "ZHO".toByteArray(Charsets.ISO_8859_1)
        val desc = byteArrayOf(0x00)                  // 空描述 + 终止符
        val text = comment.toByteArray(Charsets.UTF_8)

        return encodingByte + lang + desc + text
    }

    //标准规范
    fun addStandardFrames(
        tag: AbstractID3v2Tag,
        artist: String,
        year: String,
        comment: String
    ) {
        // Each call replaces any frame already present under that id, so running this twice leaves
        // one frame per id.
        setFrame(tag, "TIT2", encodeTextFrame("内容由AI生成"))
        setFrame(tag, "TPE1", encodeTextFrame(artist))
        setFrame(tag, "TALB", encodeTextFrame("语音合成作品"))
        setFrame(tag, "TYER", encodeTextFrame(year))
        setFrame(tag, "COMM", buildCommentBytes(comment))
    }

    fun buildAigcStandardJson(): String {

        // 组成规则：保留码_用户标识_时间戳
        val userId = UserManager.userId
        // Produces values such as AIGC_RESERVE_CODE_42_123456789, with the user id and
        // System.nanoTime() joined by underscores.
        val produceId = "AIGC_RESERVE_CODE_${userId}_${System.nanoTime()}"

        val aigcMetadataModel = AigcMetadataModel(
            ProduceID = produceId
        )

        // Gson takes JSON keys from the backing field names, so keys come out capitalized, as in
        // "ProduceID" and "Label":"1".
        val jsonText = JsonUtils.gson.toJson(aigcMetadataModel)
        LogController.error("MyDebug", "buildAigcStandardJson->$jsonText")

        return jsonText

    }

    //写入标准规范AIGC附加信息
    fun addAigcFrame(tag: AbstractID3v2Tag, jsonText: String) {
        val description = "AIGC"

        val encodingByte = byteArrayOf(0x03) // UTF-8（固定）
        val descBytes = description.toByteArray(Charsets.UTF_8)
        val nullTerminator = byteArrayOf(0x00)
        val valueBytes = jsonText.toByteArray(Charsets.UTF_8)

        // Layout is encoding byte, description, 0x00, value, so an N-byte JSON gives 1 + 4 + 1 + N
        // bytes.
        val txxxBytes = encodingByte + descBytes + nullTerminator + valueBytes
        val txxxFrame = ID3v2Frame("TXXX", txxxBytes)

        //强制 设置 TXXX 帧（覆盖）
        val frameSet = tag.frameSets["TXXX"] ?: ID3v2FrameSet("TXXX")
        // Clearing before adding keeps exactly one TXXX frame after repeated runs.
        frameSet.clear()
        frameSet.addFrame(txxxFrame)
        tag.frameSets["TXXX"] = frameSet

        // The logged length counts only the JSON bytes, not the 6 leading bytes.
        LogController.debug("AIGC-TXXX", "成功添加 TXXX 帧：Description=AIGC，JSON长度=${valueBytes.size}字节")
    }

    /**
     * No terminator is appended; the payload is just 0x03 followed by the UTF-8 text.
     */
    fun encodeTextFrame(text: String): ByteArray {
        val encoding = byteArrayOf(0x03) // UTF-8
        return encoding + text.toByteArray(Charsets.UTF_8)
    }

    //覆盖写入指定帧（清空原有帧后只保留新帧）
    fun setFrame(tag: AbstractID3v2Tag, id: String, bytes: ByteArray) {
        val frame = ID3v2Frame(id, bytes)
        // Reusing an existing set keeps its entry in frameSets; a new set is created only when the
        // id is absent.
        val frameSet = tag.frameSets[id] ?: ID3v2FrameSet(id)
        frameSet.clear()
        frameSet.addFrame(frame)
        tag.frameSets[id] = frameSet
    }
}
