/*
 * The automatic greeting's three parts as nested beans that Gson fills. A part missing from the
 * response stays null, so callers check each one before reading its content or url.
 */
package com.gj.rong.model;

/**
 * The user's automatic greeting (/mf/greet/getAutoGreetContent): a text, an image and a voice.
 */
public class AutoGreetContentBean {
    private Text text;
    private Image image;
    private Voice voice;

    public Text getText() {
        return text;
    }

    public Image getImage() {
        return image;
    }

    public Voice getVoice() {
        return voice;
    }

    public static class Text {
        private String content;

        public String getContent() {
            return content;
        }
    }

    public static class Image {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class Voice {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
