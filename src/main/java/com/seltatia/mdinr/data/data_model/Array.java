/*
 * Wraps the question list found under the JSON key dict. getQuestions returns the field directly,
 * so it is null when the key is absent.
 */
package com.seltatia.mdinr.data.data_model;

import java.util.List;

/**
 * The array of a Plist: one dict per question. Like Plist, it carries no annotations, so the JSON
 * names are the field names.
 */
public class Array {
    private List<Question> dict;

    public List<Question> getQuestions() {
        return dict;
    }

    @Override
    public String toString() {
        return "[dict = " + dict + "]";
    }
}
