package com.zaldarel.foreigners.widget;

/**
 * The etyma word list sheet, under the name the study screen opens it by.
 */
public class EtymaListDialogFragment extends EtymaDialogFragment {
}
