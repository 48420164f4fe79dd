// Stand-in for Matisse's GlideEngine (not served): the system picker draws its own thumbnails.
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
