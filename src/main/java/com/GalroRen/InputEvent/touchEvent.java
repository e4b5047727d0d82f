/*
 * Turns an Android MotionEvent into calls on native touch functions and runs each call on the GL
 * thread through queueEvent. Every pointer's id and offset position are collected first. The
 * masked action then picks the call: a down event begins one touch and an up event ends one. Move
 * and cancel pass every pointer at once.
 */
package com.GalroRen.InputEvent;

import android.view.MotionEvent;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.NDKRender.ViewGLSurface;

public class touchEvent {
	private static native void nativeTouchesBegin(final int id, float x, float y);
	private static native void nativeTouchesEnd(final int id, float x, float y);
	private static native void nativeTouchesMove(final int[] ids, final float[] xs, final float[] ys);
	private static native void nativeTouchesCancel(final int[] ids, final float[] xs, final float[] ys);
	
	/**
	 * rePosX and rePosY are subtracted from the raw view coordinates, so a getX of 300 with rePosX
	 * 40 reaches native code as 260. The arrays are allocated fresh on each call, so a queued
	 * Runnable never sees a later event's values.
	 */
	public static void touchUpdate(final MotionEvent pMotionEvent,final int rePosX, final int rePosY){
		MainActivity.JAVALOG("touchUpdate");
		final int pointerNumber = pMotionEvent.getPointerCount();
		final int[]   ids = new int[pointerNumber];
		final float[] xs  = new float[pointerNumber];
		final float[] ys  = new float[pointerNumber];

		for (int i = 0; i < pointerNumber; i++) {
			ids[i] = pMotionEvent.getPointerId(i);
			xs[i] = pMotionEvent.getX(i) - rePosX;
			ys[i] = pMotionEvent.getY(i) - rePosY;
		}
		
		// Any action not listed here, such as a hover, falls through with no native call.
		switch (pMotionEvent.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN:
			// The pointer index sits above the action bits, so shifting it out works: an action of
			// 0x0105 (POINTER_DOWN, 5) shifted by 8 gives index 1.
			final int indexPointerDown = pMotionEvent.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			final int idPointerDown = pMotionEvent.getPointerId(indexPointerDown);
			final float xPointerDown = pMotionEvent.getX(indexPointerDown) - rePosX;
			final float yPointerDown = pMotionEvent.getY(indexPointerDown) - rePosY;
			// The Runnable captures values read now, not the MotionEvent itself, so the GL thread
			// never reads the event object.
			ViewGLSurface.GetInstance().queueEvent(new Runnable() {
				@Override
				public void run() {
					MainActivity.JAVALOG("nativeTouchesBegin");
					nativeTouchesBegin(idPointerDown, xPointerDown, yPointerDown);
				}
			});
			break;

		case MotionEvent.ACTION_DOWN:
			// there are only one finger on the screen
			final int idDown = pMotionEvent.getPointerId(0);
			// With a single pointer, the offset values already gathered at index 0 are reused.
			final float xDown = xs[0];
			final float yDown = ys[0];
			ViewGLSurface.GetInstance().queueEvent(new Runnable() {
				@Override
				public void run() {
					MainActivity.JAVALOG("nativeTouchesBegin");
					nativeTouchesBegin(idDown, xDown, yDown);
				}
			});
			break;

		case MotionEvent.ACTION_POINTER_UP:
			final int indexPointUp = pMotionEvent.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			final int idPointerUp = pMotionEvent.getPointerId(indexPointUp);
			final float xPointerUp = pMotionEvent.getX(indexPointUp) - rePosX;
			final float yPointerUp = pMotionEvent.getY(indexPointUp) - rePosY;
			ViewGLSurface.GetInstance().queueEvent(new Runnable() {
				@Override
				public void run() {
					MainActivity.JAVALOG("nativeTouchesEnd");
					nativeTouchesEnd(idPointerUp, xPointerUp, yPointerUp);
				}
			});
			break;

		case MotionEvent.ACTION_UP:
			// there are only one finger on the screen
			final int idUp = pMotionEvent.getPointerId(0);
			final float xUp = xs[0];
			final float yUp = ys[0];
			ViewGLSurface.GetInstance().queueEvent(new Runnable() {
				@Override
				public void run() {
					MainActivity.JAVALOG("nativeTouchesEnd");
					nativeTouchesEnd(idUp, xUp, yUp);
				}
			});

			break;

		// One call carries every pointer, since several fingers can move in a single event.
		case MotionEvent.ACTION_MOVE:
			ViewGLSurface.GetInstance().queueEvent(new Runnable() {
				@Override
				public void run() {
					MainActivity.JAVALOG("nativeTouchesMove");
					nativeTouchesMove(ids, xs, ys);
				}
			});
			break;

		case MotionEvent.ACTION_CANCEL:
			ViewGLSurface.GetInstance().queueEvent(new Runnable() {
				@Override
				public void run() {
					MainActivity.JAVALOG("nativeTouchesCancel");
					nativeTouchesCancel(ids, xs, ys);
				}
			});
			
			break;
		}
	}

}
