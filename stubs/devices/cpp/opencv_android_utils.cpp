// Stand-in for the Android half of OpenCV's native library: OpenCV for Android ships libopencv_java4.so with
// the bitmap bridge of org.opencv.android.Utils (nMatToBitmap2, nBitmapToMat2, over Android's jnigraphics),
// which the desktop build of OpenCV 4.9.0 used on this machine (org.openpnp:opencv, libopencv_java490.so)
// lacks. The build makes this file into target/native/libopencv_java4.so, the name OpenCVLoader loads,
// linked to libopencv_java490.so beside it: the JVM finds every other OpenCV native through that link.
// Here a Bitmap is Robolectric's, so pixels go through Bitmap.getPixels/setPixels (ARGB ints); a Mat is
// read through the leading members of cv::Mat (OpenCV 4.x) and allocated through Mat's own JNI entry.

#include <jni.h>

#include <string>
#include <vector>

namespace {

struct MatHeader {
    int flags;
    int dims;
    int rows;
    int cols;
    unsigned char *data;
    const unsigned char *datastart;
    const unsigned char *dataend;
    const unsigned char *datalimit;
    void *allocator;
    void *u;
    int *size;
    size_t *step;
    size_t stepBuffer[2];
};

const int CV_8UC4 = 24;

void fail(JNIEnv *env, const std::string &message) {
    env->ThrowNew(env->FindClass("org/opencv/core/CvException"), message.c_str());
}

int intCall(JNIEnv *env, jobject bitmap, const char *name) {
    return env->CallIntMethod(bitmap, env->GetMethodID(env->GetObjectClass(bitmap), name, "()I"));
}

} // namespace

// In libopencv_java490.so: Mat.n_create(long self, int rows, int cols, int type).
extern "C" JNIEXPORT void JNICALL Java_org_opencv_core_Mat_n_1create__JIII(JNIEnv *, jclass, jlong, jint, jint, jint);

// Utils.matToBitmap: an 8-bit Mat of 1 (gray), 3 (RGB) or 4 (RGBA) channels, the bitmap's size, into the
// bitmap.
extern "C" JNIEXPORT void JNICALL
Java_org_opencv_android_Utils_nMatToBitmap2(JNIEnv *env, jclass, jlong matAddress, jobject bitmap, jboolean) {
    const MatHeader *mat = reinterpret_cast<const MatHeader *>(matAddress);
    int width = intCall(env, bitmap, "getWidth"), height = intCall(env, bitmap, "getHeight");
    int channels = ((mat->flags & 0xFF8) >> 3) + 1;
    if (mat->dims != 2 || mat->rows != height || mat->cols != width || (mat->flags & 7) != 0 ||
        (channels != 1 && channels != 3 && channels != 4)) {
        fail(env, "Utils.matToBitmap: the Mat must be 8-bit with 1, 3 or 4 channels and the bitmap's size");
        return;
    }
    std::vector<jint> pixels((size_t) width * height);
    for (int y = 0; y < height; y++) {
        const unsigned char *row = mat->data + y * mat->step[0];
        for (int x = 0; x < width; x++) {
            const unsigned char *p = row + x * channels;
            unsigned int r = p[0], g = channels == 1 ? p[0] : p[1], b = channels == 1 ? p[0] : p[2];
            unsigned int a = channels == 4 ? p[3] : 255;
            pixels[(size_t) y * width + x] = (jint) ((a << 24) | (r << 16) | (g << 8) | b);
        }
    }
    jintArray array = env->NewIntArray((jsize) pixels.size());
    env->SetIntArrayRegion(array, 0, (jsize) pixels.size(), pixels.data());
    env->CallVoidMethod(bitmap, env->GetMethodID(env->GetObjectClass(bitmap), "setPixels", "([IIIIIII)V"), array, 0,
                        width, 0, 0, width, height);
    env->DeleteLocalRef(array);
}

// Utils.bitmapToMat: the bitmap into the Mat, made an RGBA Mat of its size.
extern "C" JNIEXPORT void JNICALL
Java_org_opencv_android_Utils_nBitmapToMat2(JNIEnv *env, jclass type, jobject bitmap, jlong matAddress, jboolean) {
    int width = intCall(env, bitmap, "getWidth"), height = intCall(env, bitmap, "getHeight");
    jintArray array = env->NewIntArray(width * height);
    env->CallVoidMethod(bitmap, env->GetMethodID(env->GetObjectClass(bitmap), "getPixels", "([IIIIIII)V"), array, 0,
                        width, 0, 0, width, height);
    if (env->ExceptionCheck())
        return;
    std::vector<jint> pixels((size_t) width * height);
    env->GetIntArrayRegion(array, 0, (jsize) pixels.size(), pixels.data());
    env->DeleteLocalRef(array);

    Java_org_opencv_core_Mat_n_1create__JIII(env, type, matAddress, height, width, CV_8UC4);
    const MatHeader *mat = reinterpret_cast<const MatHeader *>(matAddress);
    for (int y = 0; y < height; y++) {
        unsigned char *row = mat->data + y * mat->step[0];
        for (int x = 0; x < width; x++) {
            unsigned int argb = (unsigned int) pixels[(size_t) y * width + x];
            unsigned char *p = row + x * 4;
            p[0] = (unsigned char) (argb >> 16);
            p[1] = (unsigned char) (argb >> 8);
            p[2] = (unsigned char) argb;
            p[3] = (unsigned char) (argb >> 24);
        }
    }
}
