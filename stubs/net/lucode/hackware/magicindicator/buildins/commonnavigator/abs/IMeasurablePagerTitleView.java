// Stand-in for MagicIndicator's IMeasurablePagerTitleView: a title that knows where its content
// (e.g. its text) sits inside it, so indicators and badges can line up with the content.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IMeasurablePagerTitleView extends IPagerTitleView {

    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
