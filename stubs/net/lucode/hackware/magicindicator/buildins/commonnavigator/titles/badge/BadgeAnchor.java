// Stand-in for MagicIndicator's BadgeAnchor: the edge of a title a badge is placed against.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

public enum BadgeAnchor {
    /** The right edge of the title's content (x rules). */
    CONTENT_RIGHT,
    /** The top edge of the title's content (y rules). */
    CONTENT_TOP
}
