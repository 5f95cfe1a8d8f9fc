/*
 * Shows one translation entry as a row: a part-of-speech label with a trailing period, and its
 * meanings joined by full-width semicolons and trimmed to a short preview. setTranslation builds
 * both texts from the Translation and uses findCutPosition to pick where the preview ends.
 * AuditionWordExplainView creates one of these rows for each translation it displays.
 */
package com.zaldarel.foreigners.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarel.foreigners.R;
import com.zaldarel.foreigners.data.bean.Translation;
import com.zaldarel.foreigners.util.PartOfSpeechMaps;

public class AuditionWordExplainItem extends RelativeLayout {

    private Context context;
    private View itemView;

    private TextView partText;
    private TextView meanText;

    private Translation translation;

    public AuditionWordExplainItem(Context context) {
        super(context);
        initViews(context);
    }

    public AuditionWordExplainItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AuditionWordExplainItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // Inflated without a parent, then added below as this layout's single child, with both
        // sizes wrapping content.
        itemView = LayoutInflater.from(context).inflate(R.layout.item_word_explain_audition, null);

        partText = (TextView) itemView.findViewById(R.id.explain_part);
        meanText = (TextView) itemView.findViewById(R.id.explain_mean);

        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(itemView, itemParams);
    }

    public void setTranslation(Translation translation) {
        this.translation = translation;
        // With no translation or no means the method returns before touching the views, so they
        // keep whatever text they showed earlier.
        if (null == this.translation || null == this.translation.means) {
            return;
        }

        // When the lookup yields null or empty text, the label is hidden entirely instead of
        // showing a lone period.
        final String partString = PartOfSpeechMaps.partOfSpeechMap.get(this.translation.part);
        if (TextUtils.isEmpty(partString)) {
            partText.setText("");
            partText.setVisibility(View.GONE);
        } else {
            partText.setText(partString + ".");
            partText.setVisibility(View.VISIBLE);
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < this.translation.means.size(); i++) {
            stringBuilder.append(this.translation.means.get(i));
            // The separator goes only between entries, so ["run","jog"] becomes "run；jog" with no
            // trailing mark.
            if (i < this.translation.means.size() - 1) {
                stringBuilder.append("；");
            }
        }
        String meanString = stringBuilder.toString();

        // For "run；jog；dash；sprint；race" the cut lands at 12, so the preview is "run；jog；dash".
        int cutPosition = findCutPosition(meanString, "；", 4);
        String meanStringShow = meanString;
        // A cut of -1 (empty text, or a first meaning longer than 15 characters) or 0 leaves the
        // full text in place.
        if (cutPosition > 0) {
            meanStringShow = meanString.substring(0, cutPosition);
        }

        meanText.setText(meanStringShow);
    }

    // Keeps at most count segments while the kept text stays within 15 characters
    private int findCutPosition(String text, String key, int count) {
        // Starts at -1, so after adding each segment's length plus one separator the value is the
        // index just past that segment, which is either that separator's index or the text length.
        int cutPosition = -1;

        if (TextUtils.isEmpty(text)) {
            return cutPosition;
        }

        String[] strings = text.split(key);

        if (strings.length > 0) {
            int index = 0;
            // Worked example: segments run, jog, dash and sprint give 3, 7 and 12. Then 12 + 6 + 1
            // = 19 exceeds 15, so the loop stops at 12.
            while (index < count && index < strings.length && (cutPosition + strings[index].length() + 1) <= 15) {
                cutPosition += strings[index].length() + 1;
                index++;
            }
        }

        return cutPosition;
    }
}
