/*
 * Serializable holder for the reveal centre, truncated from float to int pixels, and the colour of
 * the reveal layer.
 */
package com.airpush.injector.internal.ads.types.widget;

import java.io.Serializable;

public class WidgetAnimationParams implements Serializable {
	public int animationShowPointX;
	public int animationShowPointY;
	public int animationColor;

	public WidgetAnimationParams(float animationShowPointX, float animationShowPointY, int animationColor) {
		this.animationShowPointX = (int) animationShowPointX;
		this.animationShowPointY = (int) animationShowPointY;
		this.animationColor = animationColor;
	}
}
