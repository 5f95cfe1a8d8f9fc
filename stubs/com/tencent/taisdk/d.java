// Stand-in for the Tencent TAI oral evaluation SDK under its shortened name com.tencent.taisdk.d
// (TAIOralEvaluation). It is no speech engine: each word of the reference text is scored from
// whether recorded audio came with the request (100 with audio, 0 without), and the overall score
// is the mean over the words. The answer comes at once.
package com.tencent.taisdk;

import java.util.ArrayList;

public class d {

    private g listener;

    /** setListener */
    public void a(g listener) {
        this.listener = listener;
    }

    /** oralEvaluation(param, data, callback) */
    public void a(h param, f data, e callback) {
        b error = new b();
        if (callback != null) {
            callback.a(error);
        }
        if (listener == null) {
            return;
        }
        double accuracy = data.a != null && data.a.length > 0 ? 100 : 0;
        i ret = new i();
        ret.f = new ArrayList<>();
        // Words are the letter, digit and apostrophe runs of the text, punctuation left out.
        for (String text : param.s.split("[^\\p{L}\\p{N}']+")) {
            if (text.isEmpty()) {
                continue;
            }
            j word = new j();
            word.e = text;
            word.c = accuracy;
            ret.f.add(word);
            ret.b += word.c;
        }
        if (!ret.f.isEmpty()) {
            ret.b /= ret.f.size();
        }
        listener.a(data, ret, error);
    }
}
