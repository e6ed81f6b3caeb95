/*
 * Stand-in for the Matisse image picker library, which no registry serves: the thumbnail loader
 * a pick is configured with. The system picker used by this stand-in draws its own thumbnails,
 * so nothing is asked of an engine.
 */
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
