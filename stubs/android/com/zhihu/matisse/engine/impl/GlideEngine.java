/*
 * Stand-in for the Matisse image picker library, which no registry serves: the Glide-backed
 * thumbnail engine. The system picker draws its own thumbnails, so this engine is empty.
 */
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}
