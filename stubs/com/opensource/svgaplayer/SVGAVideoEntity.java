/*
 * Stand-in for the SVGA animation player (com.opensource.svgaplayer), a renderer not served here:
 * nothing is decoded, so no animation ever plays.
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
