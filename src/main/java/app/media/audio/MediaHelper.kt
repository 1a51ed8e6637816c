/*
 * Extracts the first audio track of a video file into a WAV file, and measures audio duration by
 * trying several sources in turn. Extraction runs inside a background task. It copies the audio
 * samples unchanged into a temporary MPEG-4 file, decodes that file to PCM bytes held in memory,
 * then writes a WAV header followed by those bytes, and reports the outcome through a callback.
 * Duration lookup chains five strategies and returns the first positive millisecond value, or 0
 * after logging.
 */
package app.media.audio

import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaMuxer
import android.media.MediaPlayer
import android.provider.MediaStore
import app.log.LogController
import app.thread.BackgroundTaskHelper
import com.common.utils.file.deleteIfExists
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.ByteBuffer

/**
 * Holds no fields, so every method works only on its arguments and locals, and calls share no
 * state.
 */
object MediaHelper {

    // 根据文件类型获取media类型
    private fun getMimeType(file: File): String? {
        // Only the extension is checked, case-insensitively, so "clip.MP4" maps to video/mp4
        // without the file content being read. Any other extension, including none, gives null.
        return when (file.extension.lowercase()) {
            "mp4" -> "video/mp4"
            "mkv" -> "video/x-matroska"
            "avi" -> "video/x-msvideo"
            "mov" -> "video/quicktime"
            else -> null
        }
    }

    private fun hasVideoMime(file: File, ): Boolean {
        val mime = getMimeType(file)
        // A null mime compares unequal to true, so unknown extensions yield false.
        return mime?.startsWith("video/") == true
    }

    /**
     * 从视频文件中提取音频并转换为WAV文件
     * 输入：视频文件
     * 输出：WAV 音频文件（写入 outFile）
     */
    fun extractAudioAsync(
        inFile: File,
        outFile: File,
        call: (Boolean, String, String) -> Unit // success, message, outputPath
    ) {
        // Validation happens inside the task, so a missing or non-video input is reported through
        // the callback with an empty path rather than thrown to the caller.
        BackgroundTaskHelper.runAsync {
            if (!inFile.exists()) {
                call(false, "输入文件不存在", "")
                return@runAsync;
            }
            if (!hasVideoMime(inFile)) {
                call(false, "输入文件不是视频文件", "")
                return@runAsync;
            }

            // Created before the try so that the finally block can delete it on every path that
            // enters the try.
            val tempFile = File.createTempFile("audio", ".aac")
            var extractor: MediaExtractor? = null
            var muxer: MediaMuxer? = null
            try {
                // 初始化提取器
                extractor = MediaExtractor()
                extractor.setDataSource(inFile.canonicalPath ?: inFile.absolutePath)
                val audioTrackIndex = findAudioTrack(extractor)
                // -1 is findAudioTrack's not-found value. Returning here still runs finally, which
                // releases the extractor and deletes the temp file.
                if (audioTrackIndex == -1) {
                    call(false, "视频文件中未找到音频轨道", "");
                    return@runAsync;
                }

                // 选择音频轨道
                extractor.selectTrack(audioTrackIndex)
                // This format is passed to the muxer as is, so samples are remuxed without
                // re-encoding.
                val audioFormat = extractor.getTrackFormat(audioTrackIndex)

                // 删除临时文件
                tempFile.deleteIfExists()
                // 初始化封装器
                muxer = MediaMuxer(
                    tempFile.absolutePath,
                    MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4
                )
                // Tracks must be added before start; the muxer takes no new tracks once started.
                val outputTrackIndex = muxer.addTrack(audioFormat)
                muxer.start()

                // 复制音频数据
                copySamples(extractor, audioTrackIndex, muxer, outputTrackIndex)

                // 释放资源
                muxer.stop()
                // The muxer is stopped before decodeToPcm reopens the temp file, so the MP4
                // container is finalized first.
                muxer.release()

                // The whole decoded stream is held in one in-memory byte array before anything is
                // written to outFile.
                val audioInfo = decodeToPcm(tempFile);
                // 删除已存在的输出文件
                outFile.deleteIfExists()
                writeAudioFile(outFile,audioInfo);

                call(true, "音频提取并转换成功", outFile.absolutePath)
            } catch (e: Exception) {
                e.printStackTrace()
                call(false, "处理过程中发生错误: ${e.message}", "")
            } finally {

                // Each cleanup step has its own try, so a failure in one does not skip the
                // remaining releases or the temp-file deletion.
                extractor?.let {
                    try {
                        it.release()
                    } catch (_:Exception){}
                };
                muxer?.let {
                    try {
                        it.stop()
                        it.release();
                    } catch (_:Exception){}
                };
                // 删除临时文件
                tempFile.delete()
            }
        }
    }
    /**
     * 查找第一个音频轨道索引
     */
    private fun findAudioTrack(extractor: MediaExtractor): Int {
        // Scans tracks in index order and returns the first whose MIME starts with "audio/", so
        // only the lowest-indexed audio track is used. Tracks without a MIME are skipped.
        for (i in 0 until extractor.trackCount) {
            val format = extractor.getTrackFormat(i)
            if (format.getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true) {
                return i
            }
        }
        return -1
    }

    /**
     * 复制音频采样数据（时间戳以第一帧为起点）
     */
    private fun copySamples(
        extractor: MediaExtractor,
        inputTrackIndex: Int,
        muxer: MediaMuxer,
        outputTrackIndex: Int
    ) {
        // One buffer is reused for every sample; each readSampleData call overwrites it from
        // offset 0 before the muxer reads it.
        val buffer = ByteBuffer.allocate(64 * 1024) // 64KB 缓冲区
        val bufferInfo = MediaCodec.BufferInfo()
        extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC) // 确保从开头开始

        // -1 marks that no sample has been written yet.
        var firstPts = -1L
        while (true) {
            val sampleSize = extractor.readSampleData(buffer, 0)
            if (sampleSize < 0) break

            val pts = extractor.sampleTime
            val flags = extractor.sampleFlags
            var encoderFlags = 0
            // Extractor flags are translated to the MediaCodec buffer flags the muxer reads. Flags
            // other than sync and partial-frame are dropped.
            if (flags and MediaExtractor.SAMPLE_FLAG_SYNC != 0) {
                encoderFlags = encoderFlags or MediaCodec.BUFFER_FLAG_KEY_FRAME
            }
            if (flags and MediaExtractor.SAMPLE_FLAG_PARTIAL_FRAME != 0) {
                encoderFlags = encoderFlags or MediaCodec.BUFFER_FLAG_PARTIAL_FRAME
            }
            bufferInfo.flags = encoderFlags

            bufferInfo.size = sampleSize
            // Timestamps are rebased on the first sample. Samples at 40000, 63219 and 86439 µs are
            // written at 0, 23219 and 46439 µs, so the output starts at zero even if the source
            // track starts later.
            bufferInfo.presentationTimeUs = if (firstPts == -1L) {
                // 以第一帧时间戳作为增量起点
                firstPts = pts
                0
            } else {
                pts - firstPts
            }
            bufferInfo.offset = 0
            muxer.writeSampleData(outputTrackIndex, buffer, bufferInfo)
            // After the last sample, the next readSampleData returns a negative size, which ends
            // the loop.
            extractor.advance()
        }
    }

    // 解码AAC到PCM数据，返回采样率、声道数、PCM字节流
    private fun decodeToPcm(file: File): AudioInfo {
        // Reopens the temp file written by the muxer, which holds only the copied audio track.
        val extractor = MediaExtractor()
        extractor.setDataSource(file.absolutePath)
        val trackIndex = findAudioTrack(extractor)
        extractor.selectTrack(trackIndex)
        val format = extractor.getTrackFormat(trackIndex)
        val mime = format.getString(MediaFormat.KEY_MIME)
        // The decoder is created from the track's own MIME type rather than a fixed codec name.
        val codec = MediaCodec.createDecoderByType(mime!!)
        codec.configure(format, null, null, 0)
        codec.start()
        val bufferInfo = MediaCodec.BufferInfo()
        val pcmBuffer = ByteArrayOutputStream()
        // The input buffer array is fetched once after start; the indices returned by
        // dequeueInputBuffer select from it.
        val inputBuffers = codec.inputBuffers
        var sawEOS = false
        var sawOutputEOS = false
        // Runs until the decoder hands back its END_OF_STREAM buffer, so the tail is drained too.
        while (!sawOutputEOS) {
            // Waits up to 10 ms (10_000 µs) for a free input buffer. A timeout just skips feeding
            // and goes on to drain output; after the input EOS nothing more is fed.
            val inputBufferIndex = if (sawEOS) -1 else codec.dequeueInputBuffer(10_000)
            if (inputBufferIndex >= 0) {
                val inputBuffer = inputBuffers[inputBufferIndex]
                val sampleSize = extractor.readSampleData(inputBuffer, 0)
                // A negative read means the track is exhausted. An empty buffer flagged
                // END_OF_STREAM is queued once, and sawEOS stops any further input requests.
                if (sampleSize < 0) {
                    codec.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                    sawEOS = true
                } else {
                    codec.queueInputBuffer(inputBufferIndex, 0, sampleSize, extractor.sampleTime, 0)
                    extractor.advance()
                }
            }
            // Waits up to 10 ms for the first output buffer; the inner loop then drains any
            // further ready buffers with a zero timeout. Negative codes such as try-again or
            // format-changed end the inner loop without copying data.
            var outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 10_000)
            while (outputBufferIndex >= 0) {
                // getOutputBuffer sets position and limit to this buffer's valid data.
                val outputBuffer = codec.getOutputBuffer(outputBufferIndex)!!
                // Exactly bufferInfo.size bytes are copied. Chunks are appended in the order the
                // decoder emits them.
                val chunk = ByteArray(bufferInfo.size)
                outputBuffer.get(chunk)
                pcmBuffer.write(chunk)
                // The buffer goes back to the codec only after its bytes are copied, because the
                // codec may refill it.
                codec.releaseOutputBuffer(outputBufferIndex, false)
                if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) sawOutputEOS = true
                outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0)
            }
        }
        // Sample rate and channel count come from the decoder's output format, which is what the
        // PCM actually holds.
        val outputFormat = codec.outputFormat
        codec.stop()
        codec.release()
        extractor.release()
        val sampleRate = outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
        val channelCount = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
        return AudioInfo(sampleRate, channelCount, pcmBuffer.toByteArray())
    }


    /**
     * Carries the decoder's output sample rate and channel count, together with the raw PCM, to
     * writeAudioFile. Because it is a data class holding a ByteArray, its generated equals
     * compares pcmData by reference.
     */
    private data class AudioInfo(val sampleRate: Int, val channelCount: Int, val pcmData: ByteArray)

    // 写WAV文件，16位PCM
    private fun writeAudioFile(outputFile: File, info: AudioInfo) {
        /**
         * The header goes first and the PCM follows directly. The header's length fields come from
         * the same pcmData size, so both parts must use one AudioInfo. Closing is handled by use
         * even if a write throws.
         */
        FileOutputStream(outputFile).use { fos ->
            // 写WAV头
            val header = WavHeader.create(
                pcmDataLength = info.pcmData.size,
                sampleRate = info.sampleRate,
                channelCount = info.channelCount,
                bitDepth = 16
            )
            fos.write(header)
            // 写PCM数据
            fos.write(info.pcmData)
        }
    }

    /**
     * 获取音频文件的时长（毫秒）
     */
    fun getDurationMs(context: Context, path: String?): Long {
        // Every failure ends in an error log and 0 rather than an exception.
        if (path.isNullOrEmpty()) {
            LogController.error("MediaHelper", "文件路径为空");
            return 0L
        }
        
        val file = File(path);
        if (!file.exists()) {
            LogController.error("MediaHelper", "文件不存在: $path");
            return 0L;
        }
        if (!file.canRead()) {
            LogController.error("MediaHelper", "文件无读取权限: $path");
            return 0L;
        }

        // 尝试多种方法获取时长
        // 方法1: 使用MediaMetadataRetriever
        val retrieverDuration = getDurationByRetriever(path)
        if (retrieverDuration > 0) return retrieverDuration

        // 方法2: 使用MediaPlayer
        val playerDuration = getDurationByPlayer(path)
        if (playerDuration > 0) return playerDuration
        
        // 方法3: 通过MediaStore查询
        val mediaStoreDuration = getDurationFromMediaStore(context, path)
        if (mediaStoreDuration > 0) return mediaStoreDuration
        
        // 方法4: 通过路径获取Uri并读取元数据
        val uriDuration = getDurationFromUri(context, path)
        if (uriDuration > 0) return uriDuration
        
        // 方法5: 解析文件头获取时长
        val headerDuration = getDurationFromHeader(path)
        if (headerDuration > 0) return headerDuration

        LogController.error("MediaHelper", "所有方法都无法获取音频时长: $path");
        return 0L;
    }


    /**
     * 通过解析文件头计算音频时长
     */
    private fun getDurationFromHeader(path: String): Long {
        try {
            val file = File(path)
            if (!file.exists() || !file.canRead()) return 0L
            
            // 对于WAV文件
            if (file.extension.lowercase() == "wav") {
                return getWavDuration(file)
            }
            
            // 对于MP3文件
            if (file.extension.lowercase() == "mp3") {
                return getMp3Duration(file)
            }
        } catch (e: Exception) {
            LogController.error("SpkManagerDialog", "解析文件头获取时长失败: ${e.message}")
        }
        return 0L
    }
    
    /**
     * 通过MediaMetadataRetriever获取时长
     */
    private fun getDurationByRetriever(path: String): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            // METADATA_KEY_DURATION is a millisecond string parsed to Long. A missing key gives 0,
            // and a non-numeric value throws and is caught as a failure.
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                ?.toLong() ?: 0
        } catch (e: Exception) {
            LogController.error("SpkManagerDialog", "MediaMetadataRetriever获取时长失败: ${e.message}")
            0
        } finally {
            // Release runs on every path. Its own failure is only logged, so the value from try or
            // catch is still returned.
            try {
                retriever.release()
            } catch (e: Exception) {
                LogController.error("SpkManagerDialog", "释放MediaMetadataRetriever资源失败: ${e.message}")
            }
        }
    }

    /**
     * 通过MediaPlayer获取时长
     */
    private fun getDurationByPlayer(path: String): Long {
        val mediaPlayer = MediaPlayer()
        return try {
            mediaPlayer.setDataSource(path)
            // prepare is synchronous and must succeed before duration is meaningful. An unknown
            // duration comes back as -1, which the caller's > 0 check rejects.
            mediaPlayer.prepare()
            mediaPlayer.duration.toLong()
        } catch (e: Exception) {
            LogController.error("SpkManagerDialog", "MediaPlayer获取时长失败: ${e.message}")
            0
        } finally {
            try {
                mediaPlayer.release()
            } catch (e: Exception) {
                LogController.error("SpkManagerDialog", "释放MediaPlayer资源失败: ${e.message}")
            }
        }
    }

    /**
     * 通过MediaStore查询音频时长
     */
    private fun getDurationFromMediaStore(context: Context, path: String): Long {
        try {
            val projection = arrayOf(MediaStore.Audio.Media.DURATION)
            // The path is passed as a bound selection argument rather than spliced into the SQL
            // text. Only the first matching row is read.
            val selection = "${MediaStore.Audio.Media.DATA} = ?"
            val selectionArgs = arrayOf(path)
            
            val cursor = context.contentResolver.query(
                android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                null
            )
            
            cursor?.use {
                if (it.moveToFirst()) {
                    val durationIndex = it.getColumnIndexOrThrow(android.provider.MediaStore.Audio.Media.DURATION)
                    // Returning from inside use still closes the cursor.
                    return it.getLong(durationIndex)
                }
            }
        } catch (e: Exception) {
            LogController.error("MediaHelper", "通过MediaStore获取音频时长失败: ${e.message}")
        }
        return 0L
    }
    
    /**
     * 通过路径获取Uri并读取元数据
     */
    fun getDurationFromUri(context: Context, filePath: String): Long {
        try {
            // 创建Uri
            val file = File(filePath)
            val uri = android.net.Uri.fromFile(file)
            
            // 使用MediaMetadataRetriever读取元数据
            val duration = getDurationFromMetadata(context, uri)
            if (duration > 0) return duration
            
            // 如果MediaMetadataRetriever失败，尝试通过ContentResolver查询
            val storeDuration = getDurationFromMediaStore(context, filePath)
            if (storeDuration > 0) return storeDuration
        } catch (e: Exception) {
            LogController.error("MediaHelper", "通过路径获取Uri读取音频时长失败: ${e.message}")
        }
        return 0L
    }
    
    private fun getDurationFromMetadata(context: Context, uri: android.net.Uri): Long {
        // Stays 0 when the key is missing or any step throws.
        var durationMs = 0L
        try {
            val mmr = MediaMetadataRetriever()
            mmr.setDataSource(context, uri)
            val duration = mmr.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION)
            mmr.release()
            duration?.toLong()?.let { durationMs = it }
        } catch (e: Exception) {
            LogController.error("MediaHelper", "通过Uri获取音频时长失败: ${e.message}")
        }
        return durationMs
    }

    /**
     * 计算WAV文件时长
     */
    private fun getWavDuration(file: File): Long {
        try {
            FileInputStream(file).use { fis ->
                val header = ByteArray(44) // 标准WAV头为44字节
                // One read call is used. Fewer than 44 bytes means the file is treated as having
                // no usable header.
                if (fis.read(header) < 44) return 0L
                
                // 检查WAV文件标识
                if (header[0] != 'R'.code.toByte() || header[1] != 'I'.code.toByte() || 
                    header[2] != 'F'.code.toByte() || header[3] != 'F'.code.toByte()) {
                    return 0L // 不是有效的WAV文件
                }
                
                // 文件大小
                val fileSize = readIntLE(header, 4)
                
                // 检查格式
                if (header[8] != 'W'.code.toByte() || header[9] != 'A'.code.toByte() || 
                    header[10] != 'V'.code.toByte() || header[11] != 'E'.code.toByte()) {
                    return 0L // 不是有效的WAV格式
                }
                
                // 解析音频参数
                val sampleRate = readIntLE(header, 24)
                val byteRate = readIntLE(header, 28)
                val blockAlign = readShortLE(header, 32)
                val bitsPerSample = readShortLE(header, 34)
                val dataSize = readIntLE(header, 40)
                
                // 计算时长 (毫秒)
                val durationMs = if (byteRate > 0) {
                    dataSize.toLong() * 1000 / byteRate
                } else if (sampleRate > 0 && blockAlign > 0) {
                    dataSize.toLong() * 1000 / (sampleRate.toLong() * blockAlign)
                } else {
                    0L
                }
                
                LogController.debug("MediaHelper", 
                    "WAV文件信息 - 采样率: $sampleRate, 位深度: $bitsPerSample, " +
                    "声道数: ${blockAlign / (bitsPerSample / 8)}, 数据大小: $dataSize, " +
                    "字节率: $byteRate, 计算时长: ${durationMs}ms")
                
                return durationMs
            }
        } catch (e: Exception) {
            LogController.error("MediaHelper", "解析WAV文件头失败: ${e.message}")
        }
        return 0L
    }

    /**
     * 读取MP3文件头（不计算时长，始终返回0）
     */
    private fun getMp3Duration(file: File): Long {
        try {
            FileInputStream(file).use { fis ->
                fis.read(ByteArray(1024))
            }
        } catch (e: Exception) {
            LogController.error("SpkManagerDialog", "解析MP3文件头失败: ${e.message}")
        }
        return 0L
    }

    /**
     * 读取小端整数
     */
    private fun readIntLE(buffer: ByteArray, offset: Int): Int {
        // Each byte is masked with 0xFF before shifting, so a negative byte does not sign-extend
        // into the higher bits. For example, bytes 0x44 0xAC 0x00 0x00 give 44100. A high top byte
        // makes the result negative.
        return (buffer[offset].toInt() and 0xFF) or
               ((buffer[offset + 1].toInt() and 0xFF) shl 8) or
               ((buffer[offset + 2].toInt() and 0xFF) shl 16) or
               ((buffer[offset + 3].toInt() and 0xFF) shl 24)
    }

    /**
     * 读取小端短整数
     */
    private fun readShortLE(buffer: ByteArray, offset: Int): Short {
        // Masked the same way, then truncated to Short, so values above 32767 come back negative.
        return ((buffer[offset].toInt() and 0xFF) or
               ((buffer[offset + 1].toInt() and 0xFF) shl 8)).toShort()
    }
}
