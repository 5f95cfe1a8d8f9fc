// Replacement for com.github.huburt-Hu:NewbieGuide (Builder), which no registry serves.
package com.app.hubert.guide.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a guide: how many times it may ever be shown under its label, its pages and its listener.
 */
public class a {
    final Activity activity;
    int showCounts = 1;
    String label;
    com.app.hubert.guide.b.b listener;
    final List<com.app.hubert.guide.model.a> pages = new ArrayList<>();

    public a(Activity activity) {
        this.activity = activity;
    }

    public a a(int showCounts) {
        this.showCounts = showCounts;
        return this;
    }

    public a a(String label) {
        this.label = label;
        return this;
    }

    public a a(com.app.hubert.guide.b.b listener) {
        this.listener = listener;
        return this;
    }

    public a a(com.app.hubert.guide.model.a page) {
        pages.add(page);
        return this;
    }

    public b a() {
        return new b(this);
    }
}
