/*
 * Names the fixed slide pixel sizes. toString renders each one as "WIDTHxHEIGHT", and
 * fromDimensions maps a width and height back to a constant.
 */
package net.zenvilia.mobile.client;

public enum SlidesSize {
	MEDIUM(638,479),	
	LARGE(1024,768),
	LARGE_DOC(1024,1376);
	
	private final int width;
	private final int height;
	
	private SlidesSize(int width, int height){
		this.width = width;
		this.height = height;
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}
	
	/**
	 * Scans every constant for an exact match. For example, 1024 by 768 returns LARGE, while 1024
	 * by 769 throws.
	 */
	public static SlidesSize fromDimensions(int width, int height) {
		for (SlidesSize size : SlidesSize.values()) {
			if(width == size.width && height == size.height){
				return size;
			}
		}
		throw new IllegalArgumentException("The dimensions "  + width + "x" + height + " is not a valid slides size");
	}
}
