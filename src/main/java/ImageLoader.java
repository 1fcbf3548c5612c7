/*
 * Loads image and byte resources whose first and last bytes are stored swapped, undoes the swap,
 * and can rescale images from a 176x220 reference screen to the real one. setScreenSize must be
 * called first, because both scaling loaders read the static factors and screen size it sets. The
 * two scaling loaders share one pipeline: load through loadEncryptedImage, read ARGB pixels,
 * resample with resampleRgb by the smaller factor, and rebuild an image with alpha. Exceptions are
 * caught and printed, so callers get null or the unscaled image.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ImageLoader {
    private static float scaleX;
    private static float scaleY;
    private static int screenWidth;
    private static int screenHeight;
    public static Class resourceClass;

    /**
     * Example: setScreenSize(352, 330) gives scaleX = 2.0 and scaleY = 1.5.
     */
    public static final void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;

        scaleX = screenWidth / 176.0F;
        scaleY = screenHeight / 220.0F;
    }

    public static final int scaleWidth(int value) {
        return (int) (scaleX * value);
    }

    public static final int scaleHeight(int value) {
        return (int) (scaleY * value);
    }

    public static final Image loadImageIfLarger(String name) {
        Image image = null;
        try {
            image = loadEncryptedImage(name);
            // Rescales only when the image exceeds the screen in either dimension and the screen
            // is not the 176x220 reference. If loading returned null, getWidth throws here, and
            // the catch returns null.
            if ((image.getWidth() > screenWidth || image.getHeight() > screenHeight) && (screenWidth != 176 || screenHeight != 220)) {
                int width = image.getWidth();
                int height = image.getHeight();

                // Uniform scaling by the smaller of the two factors
                float scale = scaleX;
                // Picks the smaller factor, so the aspect ratio is kept: with scaleX 2.0 and
                // scaleY 1.5, scale is 1.5, and a 100x60 image becomes 150x90.
                if (scale < scaleY) {
                    scale = scaleX;
                } else {
                    scale = scaleY;
                }

                int[] src = new int[width * height];
                // The length comes from the truncated scaled width times the truncated scaled
                // height. resampleRgb derives the new height back from this length, so both sides
                // must truncate the same way.
                int[] dst = new int[(int) (width * scale) * (int) (height * scale)];
                image.getRGB(src, 0, width, 0, 0, width, height);
                dst = resampleRgb(src, dst, width, (int) (width * scale));

                image = Image.createRGBImage(dst, (int) (width * scale), (int) (height * scale), true);
                System.gc();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return image;
    }

    public static final Image loadImageScaled(String name) {
        Image image = null;
        try {
            image = loadEncryptedImage(name);
            // Unlike loadImageIfLarger, this rescales every image, up or down, whenever the screen
            // differs from the reference size.
            if (screenWidth != 176 || screenHeight != 220) {
                int width = image.getWidth();
                int height = image.getHeight();

                // Uniform scaling by the smaller of the two factors
                float scale = scaleX;
                if (scale < scaleY) {
                    scale = scaleX;
                } else {
                    scale = scaleY;
                }

                int[] src = new int[width * height];
                int[] dst = new int[(int) (width * scale) * (int) (height * scale)];
                image.getRGB(src, 0, width, 0, 0, width, height);
                dst = resampleRgb(src, dst, width, (int) (width * scale));

                image = Image.createRGBImage(dst, (int) (width * scale), (int) (height * scale), true);
                System.gc();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return image;
    }

    /**
     * Nearest-neighbour resize of packed pixel rows. The source height is derived as source.length
     * / width and the new height as dest.length / newWidth, so both arrays must hold whole rows.
     */
    public static final int[] resampleRgb(int[] source, int[] dest, int width, int newWidth) {
        int height = source.length / width;
        int newHeight = dest.length / newWidth;

        int i = 0;
        while (i < newWidth) {
            int j = 0;
            while (j < newHeight) {
                // Integer division happens before Math.floor, so the source column is (i * (width
                // - 1)) / (newWidth - 1) truncated. With width 4 and newWidth 7, columns 0..6 read
                // source columns 0,0,1,1,2,2,3, which pins both edges.
                dest[i + j * newWidth] = source[
                        (int) Math.floor(i * (width - 1) / (newWidth - 1))
                      + ((int) Math.floor(j * (height - 1) / (newHeight - 1))) * width
                ];
                j++;
            }
            i++;
        }
        return dest;
    }

    public static final Image loadEncryptedImage(String name) {
        Image image = null;
        try {
            // Resources are resolved through the Class object for java.lang.Class, so a name
            // without a leading slash is looked up relative to the java/lang package.
            if (resourceClass == null) {
                resourceClass = classForName("java.lang.Class");
            }

            InputStream is = resourceClass.getResourceAsStream(name);
            DataInputStream dis = new DataInputStream(is);
            // available() is taken as the full resource length. The loop reads in blocks of at
            // most 32000 bytes and shrinks the last block to the remainder.
            int length = dis.available();
            byte[] data = new byte[length];
            int chunk = 32000;
            if (length < 32000) {
                chunk = length;
            }
            int offset = 0;
            while (offset < length) {
                offset += dis.read(data, offset, chunk);
                if (length - offset < chunk) {
                    chunk = length - offset;
                }
            }
            dis.close();

            int key;
            // The number of swapped bytes depends only on the length. For 250 bytes, key is 80 +
            // 10 = 90, so bytes 0..89 trade places with bytes 249..160.
            if (length < 100) {
                key = 10 + length % 10;
            } else if (length < 200) {
                key = 50 + length % 20;
            } else if (length < 300) {
                key = 80 + length % 20;
            } else {
                key = 100 + length % 50;
            }

            // Each pass swaps data[i] with its mirror data[length - i - 1], so running the pass
            // twice restores the input. A resource shorter than key throws here, and the catch
            // returns null.
            for (int i = 0; i < key; i++) {
                byte tmp = data[i];
                data[i] = data[length - i - 1];
                data[length - i - 1] = tmp;
            }

            image = Image.createImage(data, 0, length);
            System.gc();
        } catch (Exception ex) {
            System.out.println("Image " + name + " ist nicht verschl\u00fcsselt!");
        }
        return image;
    }

    public static final byte[] loadEncryptedBytes(String name) {
        byte[] data = null;
        try {
            if (resourceClass == null) {
                resourceClass = classForName("java.lang.Class");
            }

            InputStream is = resourceClass.getResourceAsStream(name);
            DataInputStream dis = new DataInputStream(is);
            int length = dis.available();
            data = new byte[length];
            int chunk = 32000;
            if (length < 32000) {
                chunk = length;
            }
            int offset = 0;
            while (offset < length) {
                offset += dis.read(data, offset, chunk);
                if (length - offset < chunk) {
                    chunk = length - offset;
                }
            }
            dis.close();

            int key;
            if (length < 100) {
                key = 10 + length % 10;
            } else if (length < 200) {
                key = 50 + length % 20;
            } else if (length < 300) {
                key = 80 + length % 20;
            } else {
                key = 100 + length % 50;
            }

            // This is the same swap as in loadEncryptedImage. Because data is assigned before
            // reading, a failure after that point returns the partly processed array rather than
            // null.
            for (int i = 0; i < key; i++) {
                byte tmp = data[i];
                data[i] = data[length - i - 1];
                data[length - i - 1] = tmp;
            }
        } catch (Exception ex) {
            System.out.println("Image " + name + " ist nicht verschl\u00fcsselt!");
            System.out.println(ex.toString());
        }
        return data;
    }

    /**
     * Wraps the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so callers
     * need no try block.
     */
    public static final Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
