// Stand-in for DKVideoPlayer's RenderViewFactory: makes the render view of a VideoView.
package com.dueeeke.dkplayerjava.render;

import android.content.Context;

public abstract class RenderViewFactory {
    public abstract IRenderView createRenderView(Context context);
}
