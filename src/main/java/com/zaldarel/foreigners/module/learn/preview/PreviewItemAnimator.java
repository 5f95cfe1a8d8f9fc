package com.zaldarel.foreigners.module.learn.preview;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Animates the preview cards as one is removed and the rest move up.
 */
public class PreviewItemAnimator extends DefaultItemAnimator {
}
