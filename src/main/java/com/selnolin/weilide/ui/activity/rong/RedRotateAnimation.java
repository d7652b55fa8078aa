package com.selnolin.weilide.ui.activity.rong;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 3D rotation of a view around its X, Y or Z axis through (centerX, centerY), used to spin the
 * coin of the open-packet dialog. With reverse the view is pushed back by depthZ as the
 * animation runs; otherwise it comes forward from depthZ.
 */
public class RedRotateAnimation extends Animation {

    public static final byte ROTATE_X_AXIS = 0x00;
    public static final byte ROTATE_Y_AXIS = 0x01;
    public static final byte ROTATE_Z_AXIS = 0x02;

    private final float mFromDegrees;
    private final float mToDegrees;
    private final float mCenterX;
    private final float mCenterY;
    private final float mDepthZ;
    private final byte mRotateAxis;
    private final boolean mReverse;
    private Camera mCamera;

    public RedRotateAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
                              float depthZ, byte rotateAxis, boolean reverse) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mCenterX = centerX;
        mCenterY = centerY;
        mDepthZ = depthZ;
        mRotateAxis = rotateAxis;
        mReverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
        Matrix matrix = t.getMatrix();

        mCamera.save();
        if (mReverse) {
            mCamera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
        } else {
            mCamera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
        }
        switch (mRotateAxis) {
            case ROTATE_X_AXIS:
                mCamera.rotateX(degrees);
                break;
            case ROTATE_Y_AXIS:
                mCamera.rotateY(degrees);
                break;
            default:
                mCamera.rotateZ(degrees);
                break;
        }
        mCamera.getMatrix(matrix);
        mCamera.restore();

        // Rotate about the given centre instead of the view's top-left corner.
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
