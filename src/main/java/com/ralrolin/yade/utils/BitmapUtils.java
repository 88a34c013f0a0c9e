/*
 * Decodes image files with BitmapFactory, undoes EXIF rotation and scales the result. It then
 * either writes the image back as JPEG at quality 100 or returns the JPEG bytes. readExifRotation
 * and rotateBitmap correct orientation for createThumbnail and correctOrientation, and saveBitmap
 * is their shared writer.
 */
package com.ralrolin.yade.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	private static Canvas canvas = new Canvas();
	private static Rect rect = new Rect();

	/**
	 * A value of -1 turns either bound off. maxSideLength acts as a pixel budget: lowerBound is
	 * the smallest step s with (w/s)*(h/s) at most that budget. upperBound is the largest step
	 * that keeps both sides at least minSideLength. For 4000x3000 and 819200, sqrt(14.65) = 3.83
	 * rounds up to 4.
	 */
	private static int computeSampleSize(BitmapFactory.Options data,
			int minSideLength, int maxSideLength) {
		double w = data.outWidth;
		double h = data.outHeight;
		int lowerBound = (maxSideLength == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxSideLength));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
				Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		// When the bounds conflict lowerBound wins; otherwise a set minSideLength picks upperBound
		// and a lone budget picks lowerBound.
		if (upperBound < lowerBound)
			return lowerBound;
		if ((maxSideLength == -1) && (minSideLength == -1))
			return 1;
		return (minSideLength != -1) ? upperBound : lowerBound;
	}

	/**
	 * maxWidth becomes minSideLength and maxHeight the pixel budget. Steps up to 8 round up to a
	 * power of two, e.g. 5 to 8; larger ones round up to a multiple of 8, e.g. 10 to 16.
	 */
	public static int computePowerOfTwoSampleSize(BitmapFactory.Options data,
			int maxWidth, int maxHeight) {
		int sample = computeSampleSize(data, maxWidth, maxHeight);
		if (sample <= 8) {
			int i = 1;
			while (i < sample)
				i <<= 1;
			return i;
		}
		return 8 * ((sample + 7) / 8);
	}

	static {
		canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG,
				Paint.FILTER_BITMAP_FLAG));
	}

	/**
	 * Returns null only when the source cannot be decoded; a failed save just skips the log line
	 * and the size is still returned. Rotation runs first, so maxWidth is measured against the
	 * upright width.
	 */
	public static Point createThumbnail(String source, String dest, int maxWidth) {
		Bitmap sourceBitmap = BitmapFactory.decodeFile(source);
		if (sourceBitmap == null) {
			return null;
		}
		int rotation = readExifRotation(source);
		if (rotation > 0) {
			Bitmap retImg = rotateBitmap(rotation, sourceBitmap);
			sourceBitmap.recycle();
			sourceBitmap = retImg;
		}
		// The height keeps the aspect ratio: 3000x2000 with maxWidth 600 gives scale 5 and height
		// 400.
		double scale = ((double) sourceBitmap.getWidth() * 1.0D / maxWidth);
		int height = (int) (sourceBitmap.getHeight() / scale);
		Bitmap target = ThumbnailUtils.extractThumbnail(sourceBitmap, maxWidth,
				height);
		String result = saveBitmap(target, dest, Bitmap.CompressFormat.JPEG,
				100);
		sourceBitmap.recycle();
		if (result != null)
			Log.d("crop", target.getWidth() + "+" + target.getHeight() + "+"
					+ result);
		Point targetBitmapSize = new Point(target.getWidth(), target.getHeight());
		target.recycle();
		return targetBitmapSize;
	}

	/**
	 * 压缩图片(无需保存图片)
	 */

	public static byte[] compressToBytes(String file) {

		if (TextUtils.isEmpty(file)) {
			return null;
		}
		File f = new File(file);
		if (!f.exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;// 只解析边框
		BitmapFactory.decodeFile(file, options);
		final int outPixel = 800 * 1024;// 采样时的像素上限
		final int minSize = outPixel;
		// With -1 and 819200 the step depends only on pixel count: 4000x3000 gives 4, and
		// 8000x6000 gives ceil(7.65) = 8.
		options.inSampleSize = computePowerOfTwoSampleSize(options, -1, minSize);
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inDither = false;
		options.inPurgeable = true;
		options.inTempStorage = new byte[16 * 1024];
		FileInputStream fs = null;
		ByteArrayOutputStream baos = null;
		try {
			fs = new FileInputStream(file);
			Bitmap bmp = BitmapFactory.decodeFileDescriptor(fs.getFD(), null,
					options);
			if (bmp != null) {
				// After the real decode, outWidth and outHeight hold the sampled size. So
				// 4000x3000 at step 4 is 1000x750 = 750000 pixels, the ratio is
				// sqrt(614400/750000) = 0.905, and the output is 905x678.
				double size = options.outWidth * options.outHeight;
				// 缩放到约 600 * 1024 像素; a smaller image keeps its size
				double ratio = Math.min(1, scaleRatio(size, 600 * 1024));
				int scaleW = (int) (options.outWidth * ratio);
				int scaleH = (int) (options.outHeight * ratio);
				Bitmap bmpOut = Bitmap.createScaledBitmap(bmp, scaleW, scaleH,
						true);
				// at its own size the scaled bitmap is bmp itself
				if (bmpOut != bmp) {
					bmp.recycle();
				}
				baos = new ByteArrayOutputStream();
				bmpOut.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				bmpOut.recycle();
				bmpOut = null;
				return baos.toByteArray();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fs != null) {
					fs.close();
				}
				if (baos != null) {
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			System.gc();
		}
		// Reached only when decoding returned null or an exception was caught; baos is then null
		// unless the exception came after it was created.
		return baos == null ? null : baos.toByteArray();
	}

	/**
	 * 计算存储压缩比
	 *
	 * @param size
	 * @param maxLimit
	 * @return
	 */
	private static double scaleRatio(double size, int maxLimit) {
		double ratio = Math.sqrt(maxLimit / size);
		return ratio;
	}

	/**
	 * Only the three plain rotation tags map to degrees; the default 1, any other value and a
	 * failed read give 0.
	 */
	public static int readExifRotation(String path) {
		int rotation = 0;
		try {
			ExifInterface exifReader = new ExifInterface(path);
			int orientation = exifReader.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, 1);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotation = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotation = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotation = 270;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return rotation;
	}

	/**
	 * With a rotation, the file at source is replaced by the upright JPEG and saveBitmap's
	 * path-or-null result is returned.
	 */
	public static String correctOrientation(String source) {
		int rotation = readExifRotation(source);
		if (rotation > 0) {
			Bitmap sourceBitmap = BitmapFactory.decodeFile(source);
			Bitmap retImg = rotateBitmap(rotation, sourceBitmap);
			sourceBitmap.recycle();
			return saveBitmap(retImg, source, Bitmap.CompressFormat.JPEG, 100);
		} else {
			return source;
		}
	}

	/**
	 * For 90 or 270 degrees the result's width and height are swapped relative to the source.
	 */
	public static Bitmap rotateBitmap(int orientationDegree, Bitmap sourceBitmap) {
		Matrix matrix = new Matrix();
		float rotationAngle = orientationDegree;
		matrix.postRotate(rotationAngle);
		Bitmap rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0,
				sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
		return rotatedBitmap;
	}

	/**
	 * An existing file is deleted first and missing parent directories are made; getParentFile is
	 * used unchecked, so the path needs a parent. Returns path on success, or null after a printed
	 * exception.
	 */
	public static String saveBitmap(Bitmap bm, String path,
			Bitmap.CompressFormat format, int quality) {

		File file;
		FileOutputStream fileOutputStream = null;
		try {
			file = new File(path);
			if (file.exists()) {
				file.delete();
			}
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
				file = new File(path);
			}
			fileOutputStream = new FileOutputStream(file);
			bm.compress(format, quality, fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();
			return path;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

}
