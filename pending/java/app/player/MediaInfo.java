/*
 * Describes one media source being played. The constructor sets the URL and source type, and
 * callers fill in the remaining public fields afterwards. These fields cover resolution, bitrate,
 * MIME types, frame rate, audio sample rate, and decoder names and types. The whole object can
 * then be rendered as one line of text.
 */
package app.player;

/**
 * @summary 播放信息
 */
public class MediaInfo implements com.oplus.tblplayer.IMediaInfo {
    //基础信息
    public String playerName;
    public String mediaUrl;
    public int sourceType;

    //分辨率和码率
    public int width = -1;
    /**
     * Width, height, bitrate and videoFps start at -1, and the decoder types start at 0, until a
     * caller assigns them.
     */
    public int height = -1;
    public int bitrate = -1;

    //音视频的mine
    public String videoMimeType;
    public String audioMimeType;

    //帧率
    public float videoFps = -1;
    //音频采样率
    public int audioSampleRate;

    //软硬解的name
    public String videoDecoder;
    public int videoDecoderType = 0;

    public String audioDecoder;
    public int audioDecoderType = 0;

    public MediaInfo(String url, int sourceType) {
        this.mediaUrl = url;
        this.sourceType = sourceType;
    }

    @Override
    public String toString() {
        // The playerName value is printed under the label mediaPlayerName, and sourceType is left
        // out of this text.
        return "MediaInfo{"
                + "mediaPlayerName=" + playerName
                + ", mediaUrl=" + mediaUrl
                + ", width=" + width
                + ", height=" + height
                + ", bitrate=" + bitrate
                + ", videoMimeType=" + videoMimeType
                + ", audioMimeType=" + audioMimeType
                + ", videoFps=" + videoFps
                + ", audioSampleRate=" + audioSampleRate
                + ", videoDecoder=" + videoDecoder
                + ", videoDecoderType=" + videoDecoderType
                + ", audioDecoder=" + audioDecoder
                + ", audioDecoderType=" + audioDecoderType
                + '}';
    }
}
