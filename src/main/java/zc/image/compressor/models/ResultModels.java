/*
 * Pairs a source image path with the JPEG bytes encoded from it.
 */
package zc.image.compressor.models;

public class ResultModels {
    public String path;
    public byte[] bytes;

}
