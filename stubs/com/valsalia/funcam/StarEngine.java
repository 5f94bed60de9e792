// Stand-in for the effect engine, a native renderer in the full program that this project does not hold.
// It keeps what GL2JNIView and its Renderer tell it and draws no effect.
package com.valsalia.funcam;

class StarEngine {
	static boolean on;
	static int width, height;
	static int effect;
	static boolean menu;
	static boolean noPicture;
	static boolean down;
	static float downX, downY;
	static float[] x = {}, y = {};
	static byte[] frame;
	static int frameWidth, frameHeight;

	static void touchMove(float xi, float yi, int i, int count) {
		if (i == 0) {
			x = new float[count];
			y = new float[count];
		}
		x[i] = xi;
		y[i] = yi;
	}

	static void frame(byte[] data, int width, int height) {
		frame = data;
		frameWidth = width;
		frameHeight = height;
	}
}
