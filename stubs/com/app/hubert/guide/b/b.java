// Replacement for com.github.huburt-Hu:NewbieGuide (OnGuideChangedListener), which no registry serves.
package com.app.hubert.guide.b;

/**
 * Hears a guide come (a) and go (b).
 */
public interface b {
    void a(com.app.hubert.guide.core.b controller);

    void b(com.app.hubert.guide.core.b controller);
}
