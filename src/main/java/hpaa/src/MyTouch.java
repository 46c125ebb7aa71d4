/*
 * Turns Android touch events into calls on the activity's GL renderer. It reports one-finger down,
 * move and up positions, and for two fingers a per-event scale step, rotation step and, during a
 * pinch, a pan offset through setGestureInfo. onTouchEvent first feeds every event to a
 * ScaleGestureDetector, whose listener records the pinch focal point when the pinch begins. It
 * then checks whether the detector has a pinch in progress to choose between panning with a
 * tracked pointer and panning with the focal point. Two-finger reporting is armed only by a
 * one-finger ACTION_DOWN, and once started it is disarmed when the pointer count drops to one or
 * reaches three.
 */
package hpaa.src;

import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class MyTouch
{
    /**
     * Last position of the tracked pointer; each move adds the difference from it to mPosX/mPosY.
     */
    private float mLastTouchX;
    private float mLastTouchY;
    private float mPosX;
    private float mPosY;

    /**
     * Static, so shared by every instance of this class.
     */
    private static float mLowScaleFactor = 1.f;
    private static float mScaleFactor = 1.f;



    /**
     * Positions of the two gesture fingers at the previous two-finger step; each new angle and
     * distance is measured against them, and then they are overwritten.
     */
    private float mPoint1st_x = 0.0f;
    private float mPoint1st_Y = 0.0f;
    private float mPoint2nd_x = 0.0f;
    private float mPoint2nd_Y = 0.0f;


    /**
     * Focal point at the previous pinch step, first set by onScaleBegin.
     */
    private float mLastGestureX;
    private float mLastGestureY;

    /**
     * Marks a pointer slot as unused.
     */
    private static int INVALID_POINTER_ID = MotionEvent.INVALID_POINTER_ID;

    /**
     * These hold pointer IDs, not indices; findPointerIndex turns them into the current index on
     * each event, because indices can shift as fingers lift.
     */
    private int mActivePointerId = INVALID_POINTER_ID;
    private int mActivePointerId2 = INVALID_POINTER_ID;


    private ScaleGestureDetector mScaleDetector;
    /**
     * Pointer count of the previous ACTION_MOVE, used to spot the step from one finger to two.
     */
    private int prevCnt = 0;
    private boolean mGestureStart = false;


    /**
     * Arms two-finger reporting; only a one-finger ACTION_DOWN sets it.
     */
    private boolean allowgesture = false;

    private MainActivity mMainActivity;

    public MyTouch(MainActivity ms){
        mMainActivity = ms;
        // Create our ScaleGestureDetector
        mScaleDetector = new ScaleGestureDetector(ms, new ScaleListener());
    }


    /**
     * Returns the negated arctangent of the slope from point 1 to point 2, in radians within
     * [-pi/2, pi/2]; e.g. (0,0) to (10,-10) has slope -1, atan -pi/4, result +pi/4. Equal x gives
     * an infinite slope and ±pi/2; identical points give 0/0, which is NaN.
     */
    public float angleWithPoint(
            float pt1x, float pt1y,
            float pt2x, float pt2y)
    {
        return (float) -Math.atan(
                (pt2y-pt1y)/(pt2x-pt1x) );
    }

    private class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Pan steps of a pinch count from its focal point at the start.
            mLastGestureX = detector.getFocusX();
            mLastGestureY = detector.getFocusY();
            // Returning true lets the detector go on to deliver onScale calls for this pinch.
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            mLowScaleFactor = detector.getScaleFactor();

            // Dividing inverts the step: spreading the fingers by 1.25 takes 1.0 to 0.8.
            mScaleFactor /= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));

            return true;
        }
    }

    public boolean onTouchEvent(MotionEvent ev)
    {
        // Let the ScaleGestureDetector inspect all events.
        mScaleDetector.onTouchEvent(ev);


        // Without an index these read pointer index 0, the first finger still down.
        final float x = ev.getX();
        final float y = ev.getY();


        final int pointerCount = ev.getPointerCount();

        // Without the pointer-index bits, so ACTION_POINTER_UP matches for any pointer.
        final int action = ev.getActionMasked();

        // Defaults of no rotation and unit scale apply unless the two-finger branch sets them.
        float angle = 0.0f;
        float scale = 1.0f;

        switch (action)
        {
            case MotionEvent.ACTION_DOWN: {
                if (!mScaleDetector.isInProgress()) {
                    mLastTouchX = x;
                    mLastTouchY = y;
                    if(pointerCount >= 2) {
                        mActivePointerId2 = ev.getPointerId(0);
                        mPoint1st_x = x;
                        mPoint1st_Y = y;

                        int pointerIndex1 = ev.findPointerIndex(mActivePointerId);
                        mPoint2nd_x = ev.getX( pointerIndex1);
                        mPoint2nd_Y = ev.getY( pointerIndex1);
                    }


                    // A lone finger becomes the panning pointer and arms a new gesture.
                    if(pointerCount == 1) {
                        mActivePointerId = ev.getPointerId(0);
                        allowgesture = true;
                        mGestureStart = false;
                    }

                    mMainActivity.mGlRenderer.actionDown(x, y);
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {

                // A second finger has just joined: remember both start points.
                if ( (prevCnt == 1) && (pointerCount==2) ){
                    mActivePointerId2 = ev.getPointerId(1);
                    mPoint1st_x = x;
                    mPoint1st_Y = y;

                    int pointerIndex2 = ev.findPointerIndex(mActivePointerId2);
                    mPoint2nd_x = ev.getX( pointerIndex2);
                    mPoint2nd_Y = ev.getY( pointerIndex2);
                }
                // Recorded after the check above, so that check sees the previous event's count.
                prevCnt = pointerCount;


                // A started gesture that falls back to one finger or gains a third stays off until
                // the next one-finger down.
                if( (mGestureStart) && ((pointerCount<=1) || (pointerCount==3)) ){
                    allowgesture = false;
                    mGestureStart = false;
                }

                if( (allowgesture)&&(pointerCount>=2) ) {
                    mGestureStart = true;

                    // With no second finger recorded yet, the current positions become the start
                    // points, so the first step reports no rotation and unit scale.
                    if(mActivePointerId2 == INVALID_POINTER_ID){
                        mActivePointerId2 = ev.getPointerId(1);
                        mPoint1st_x = x;
                        mPoint1st_Y = y;

                        int pointerIndex2 = ev.findPointerIndex(mActivePointerId2);
                        mPoint2nd_x = ev.getX( pointerIndex2);
                        mPoint2nd_Y = ev.getY( pointerIndex2);
                    }

                    int pointerIndex1 = ev.findPointerIndex(mActivePointerId2);
                    if(pointerIndex1 != MotionEvent.INVALID_POINTER_ID)
                    {
                        Log.e( "ANGLE", pointerIndex1 +"/" +mActivePointerId2);

                        float prev_ang =  angleWithPoint(
                                mPoint1st_x, mPoint1st_Y,
                                mPoint2nd_x, mPoint2nd_Y
                        );
                        // Rotation step is the current line angle minus the angle at the previous
                        // step.
                        angle = angleWithPoint(
                                x, y,
                                ev.getX( pointerIndex1 ), ev.getY( pointerIndex1 )
                        )- prev_ang;
                        // The slope angle repeats every pi: keep the step within a quarter turn.
                        if(angle > Math.PI/2) angle -= Math.PI;
                        else if(angle < -Math.PI/2) angle += Math.PI;


                        // Each pixel of change in finger spacing moves scale by 1/500: spacing 200
                        // to 250 gives 1.1, 200 to 150 gives 0.9, and no change leaves 1.0.
                        float prev_dist = (float) Math.sqrt(
                                (mPoint2nd_x-mPoint1st_x)*(mPoint2nd_x-mPoint1st_x) +
                                        (mPoint2nd_Y-mPoint1st_Y)*(mPoint2nd_Y-mPoint1st_Y)

                        );

                        double dist = (float) Math.sqrt(
                                (ev.getX( pointerIndex1 )-x)*(ev.getX( pointerIndex1 )-x) +
                                        (ev.getY( pointerIndex1 )-y)*(ev.getY( pointerIndex1 )-y)

                        );

                        if(prev_dist > dist){
                            scale = (float) (1.0f - ((prev_dist-dist)/500.0f));

                        }
                        else if(dist > prev_dist){
                            scale = (float) (1.0f + ((dist-prev_dist)/500.0f));
                        }

                        // The current points become the new baseline, so angle and scale are
                        // per-event increments rather than totals since the gesture began.
                        mPoint1st_x = x;
                        mPoint1st_Y = y;
                        mPoint2nd_x = ev.getX( pointerIndex1 );
                        mPoint2nd_Y = ev.getY( pointerIndex1 );
                    }
                }


                // only move if the ScaleGestureDetector isn't processing a gesture.
                if (!mScaleDetector.isInProgress())
                {

                    // Outside a pinch, panning follows the pointer chosen at the one-finger down.
                    final int pointerIndex2 = ev.findPointerIndex(mActivePointerId);
                    if(pointerIndex2 != MotionEvent.INVALID_POINTER_ID)
                    {
                        final float x2 = ev.getX(pointerIndex2);
                        final float y2 = ev.getY(pointerIndex2);

                        mMainActivity.mGlRenderer.actionMove(x2, y2);
                        // Calculate the distance moved
                        final float dx = x2 - mLastTouchX;
                        final float dy = y2 - mLastTouchY;

                        mPosX += dx;
                        mPosY += dy;


                        // Remember this touch position for the next move event
                        mLastTouchX = x2;
                        mLastTouchY = y2;
                    }



                    if( (pointerCount >= 2)&&(allowgesture) ) {
                        // Pan offsets are zero here; only scale and angle are passed on.
                        mMainActivity.mGlRenderer.setGestureInfo(scale,0.0f,0.0f,angle);
                    }

                } else {

                    // While pinching, pan follows the detector's focal point from where the pinch
                    // began.
                    final float x2 = mScaleDetector.getFocusX();
                    final float y2 = mScaleDetector.getFocusY();

                    // Calculate the distance moved
                    final float dx = x2 - mLastGestureX;
                    final float dy = y2 - mLastGestureY;

                    mPosX += dx;
                    mPosY += dy;

                    // Remember this touch position for the next move event
                    mLastGestureX = x2;
                    mLastGestureY = y2;

                    // During a pinch the pan offset is the focal point's movement since the
                    // previous step.
                    if(allowgesture)
                        mMainActivity.mGlRenderer.setGestureInfo(scale,dx,dy,angle);
                }
                break;
            }

            case MotionEvent.ACTION_UP:{
                // Clearing both IDs and disarming means the next gesture needs a fresh one-finger
                // down.
                mActivePointerId = INVALID_POINTER_ID;
                mActivePointerId2 = INVALID_POINTER_ID;
                mMainActivity.mGlRenderer.actionUp(x, y);
                allowgesture = false;
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // Only the panning pointer is cleared; allowgesture and the second ID stay as they
                // were.
                mActivePointerId = INVALID_POINTER_ID;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                // Index of the lifting pointer, taken from the pointer-index bits of the full
                // action.
                final int pointerIndex2 = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                        >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = ev.getPointerId(pointerIndex2);
                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex2 == 0 ? 1 : 0;
                    mLastTouchX = ev.getX(newPointerIndex);
                    mLastTouchY = ev.getY(newPointerIndex);
                    mActivePointerId = ev.getPointerId(newPointerIndex);
                }
                break;
            }
        }

        // Every event is reported as consumed.
        return true;
    }
}
