package com.gj.basemodule.model;

import java.util.List;

/**
 * The app's bundled data (see TagJsonProvider): the tags of each category, and the members'
 * chat bubble skins (mbList, by skin id - 1).
 */
public class LocalBean {
    public TagListDTO tagList;
    public List<MbListDTO> mbList;

    /** A chat bubble skin: its nine-patch picture for the left (others') bubble and its text colour. */
    public static class MbListDTO {
        public int id;
        public String leftImg9;
        public String color;
    }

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
