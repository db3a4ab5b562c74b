/*
 * Draws a short random-digit code onto a new white bitmap and later compares user input against
 * the last code drawn. createImage is the only place the stored code is set, so it must run before
 * check, and each call replaces the code, so only the newest image can match. One shared Random
 * supplies the digits, colours, skew, positions and noise lines.
 */
package com.cyberix.hall_new.hall.verify;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

public final class CaptchaGenerator {

	private static CaptchaGenerator instance;

	private int width = 200;

	private int height = 80;

	private int charX;

	private int charY;

	/**
	 * Each glyph moves charX right by charBaseX plus 0 to charJitterX-1, so steps of 20 to 69; for
	 * example steps of 20, 35 and 60 put the three digits at x = 20, 55 and 115.
	 */
	private int charBaseX = 20;

	private int charJitterX = 50;

	/**
	 * The baseline y is charBaseY plus 0 to charJitterY-1, so 50 to 79 with these values, inside
	 * the 80-pixel height.
	 */
	private int charBaseY = 50;

	private int charJitterY = 30;

	private int codeLength = 3;

	private String code;

	private Random random;

	private int lineCount = 3;

	private static final char[] DIGITS = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9' };

	private int fontSize = 50;

	public CaptchaGenerator() {
		this.random = new Random();
	}

	public static synchronized CaptchaGenerator getInstance() {
		if (instance == null) {
			instance = new CaptchaGenerator();
		}
		return instance;
	}

	private String generateCode() {
		StringBuilder code = new StringBuilder();

		// Digits are picked independently and may repeat, so a three-digit code has 1000 possible
		// values.
		for (int i = 0; i < this.codeLength; i++) {
			char digit = DIGITS[this.random.nextInt(DIGITS.length)];

			code.append(digit);
		}
		return code.toString();
	}

	/**
	 * Returns an opaque colour with each channel in 0 to 255, so a glyph or line can come out
	 * close to the white background.
	 */
	private int randomColor() {
		int baseColor = 1;

		int r = (this.random.nextInt(256) / baseColor);
		int g = (this.random.nextInt(256) / baseColor);
		int b = (this.random.nextInt(256) / baseColor);

		return Color.rgb(r, g, b);
	}

	/**
	 * Null or empty input returns false before the comparison; otherwise the match ignores case.
	 */
	public final boolean check(String input) {
		if ((input == null) || (input.compareTo("") == 0)) {
			return false;
		}

		return input.toLowerCase().compareTo(this.code.toLowerCase()) == 0;
	}

	public final Bitmap createImage() {
		// charX accumulates across glyphs, so it is reset here; without this the next image would
		// start where the previous one ended.
		this.charX = 0;

		Bitmap bitmap = Bitmap.createBitmap(this.width, this.height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		this.code = generateCode();

		canvas.drawColor(Color.WHITE);

		Paint paint = new Paint();
		paint.setTextSize(this.fontSize);

		for (int i = 0; i < this.code.length(); i++) {
			paint.setColor(randomColor());
			paint.setFakeBoldText(this.random.nextBoolean());

			// Skew is a multiple of 0.1 from 0 to 1.0, and the sign is then flipped at random,
			// giving -1.0 to 1.0.
			float skewX = this.random.nextInt(11) / 10.0F;

			skewX = this.random.nextBoolean() ? skewX : -skewX;

			paint.setTextSkewX(skewX);
			this.charX += this.charBaseX + this.random.nextInt(this.charJitterX);

			this.charY = (this.charBaseY + this.random
					.nextInt(this.charJitterY));

			canvas.drawText(String.valueOf(this.code.charAt(i)), this.charX,
					this.charY, paint);
		}

		// random noise lines over the digits
		for (int i = 0; i < this.lineCount; i++) {
			int lineColor = randomColor();

			// Line endpoints fall anywhere inside the bitmap, so lines may cross the digits.
			int startX = this.random.nextInt(this.width);
			int startY = this.random.nextInt(this.height);
			int stopX = this.random.nextInt(this.width);
			int stopY = this.random.nextInt(this.height);

			paint.setStrokeWidth(1.0F);
			paint.setColor(lineColor);

			canvas.drawLine(startX, startY, stopX, stopY, paint);
		}

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();

		return bitmap;
	}
}
