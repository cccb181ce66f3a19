// Stand-in for SVGAPlayer's SVGAVideoEntity. The stand-in parser decodes nothing, so an entity holds no frames.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
