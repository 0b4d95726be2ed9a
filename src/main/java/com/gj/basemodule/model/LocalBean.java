package com.gj.basemodule.model;

import java.util.List;

/**
 * The app's bundled data (see TagJsonProvider): the tags of each category.
 */
public class LocalBean {
    public TagListDTO tagList;

    /** Tags by category: character, then the interests sport, music, food, movie and travel. */
    public static class TagListDTO {
        public List<Tag> character;
        public List<Tag> sport;
        public List<Tag> music;
        public List<Tag> food;
        public List<Tag> movie;
        public List<Tag> travel;
    }
}
