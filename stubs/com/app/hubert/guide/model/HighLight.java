// Replacement for com.github.huburt-Hu:NewbieGuide (HighLight), which no registry serves.
package com.app.hubert.guide.model;

/**
 * The shapes a highlighted view can be cut out of a guide's background with.
 */
public interface HighLight {
    enum Shape {RECTANGLE}
}
