/*
 * Holds encoded photo bytes and a separately set count.
 */
package image;

/**
 * A photo of the meter made ready for upload: the encoded JPEG bytes and their count. An empty one
 * (no data) stands for a blank photo.
 */
public class ImageData {
    private byte[] data;
    private int size;

    public byte[] getData() {
        return data;
    }

    public int getSize() {
        return size;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setSize(int size) {
        // The size is set on its own and is not derived from the array here.
        this.size = size;
    }
}
