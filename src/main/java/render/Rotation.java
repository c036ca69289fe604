package render;

/**
 * A clockwise turn of the picture in quarter turns; GlUtils turns the texture coordinates by it.
 */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
