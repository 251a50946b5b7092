// libnative-lib: the native half of com.seltatia.mdinr.utils.OCRJINLib, which reads the meter's screen
// from a camera frame.
//
// Frames arrive as the address of an OpenCV cv::Mat (8-bit, 1, 3 or 4 channels in OpenCV's BGR(A)
// order). The header is read through the leading members of cv::Mat as laid out in OpenCV 4.x, so no
// OpenCV library is linked here. The screen is the largest bright, mostly filled region that does not
// touch the frame's edge; its text is read by Tesseract (Debian's libtesseract with the English data)
// and the INR value (e.g. 2.5), date (MM-dd-yy) and time (H:mm) are picked out of it. saveImage writes
// the frame as a PNG (Leptonica) into the folder given to init.

#include <jni.h>

#include <leptonica/allheaders.h>
#include <tesseract/baseapi.h>

#include <algorithm>
#include <chrono>
#include <cstdio>
#include <memory>
#include <mutex>
#include <regex>
#include <string>
#include <vector>

namespace {

// The leading members of cv::Mat (OpenCV 4.x): flags, dims, rows, cols, data, ... then MatSize and
// MatStep.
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

struct Frame {
    int rows = 0;
    int cols = 0;
    int channels = 0;
    size_t step = 0;
    const unsigned char *data = nullptr;

    // Red, green and blue of a pixel (OpenCV stores them as B, G, R).
    void rgb(int y, int x, int &r, int &g, int &b) const {
        const unsigned char *p = data + y * step + x * channels;
        if (channels < 3) {
            r = g = b = p[0];
        } else {
            b = p[0];
            g = p[1];
            r = p[2];
        }
    }

    int gray(int y, int x) const {
        int r, g, b;
        rgb(y, x, r, g, b);
        return (r * 299 + g * 587 + b * 114) / 1000;
    }
};

struct Region {
    int left = 0, top = 0, right = -1, bottom = -1;

    int width() const { return right - left + 1; }
    int height() const { return bottom - top + 1; }
};

std::mutex ocrLock;
std::string saveDir;
tesseract::TessBaseAPI *ocr = nullptr;

// Hands Tesseract's data back when the process ends (Tesseract warns of leaks otherwise). Made after
// Tesseract's own caches, so that it is destroyed before them.
struct OcrRelease {
    ~OcrRelease() {
        if (ocr != nullptr) {
            ocr->End();
            delete ocr;
        }
    }
};

bool readFrame(jlong address, Frame &frame) {
    const MatHeader *mat = reinterpret_cast<const MatHeader *>(address);
    if (mat == nullptr || mat->data == nullptr || mat->dims != 2 || (mat->flags & 7) != 0)
        return false;
    frame.rows = mat->rows;
    frame.cols = mat->cols;
    frame.channels = ((mat->flags & 0xFF8) >> 3) + 1;
    frame.step = mat->step[0];
    frame.data = mat->data;
    return frame.rows > 0 && frame.cols > 0 && frame.channels <= 4;
}

int otsuThreshold(const std::vector<int> &histogram, long total) {
    double sum = 0;
    for (int i = 0; i < 256; i++)
        sum += (double) i * histogram[i];
    double sumBelow = 0, best = -1;
    long below = 0;
    int threshold = 128;
    for (int i = 0; i < 256; i++) {
        below += histogram[i];
        if (below == 0)
            continue;
        long above = total - below;
        if (above == 0)
            break;
        sumBelow += (double) i * histogram[i];
        double meanBelow = sumBelow / below, meanAbove = (sum - sumBelow) / above;
        double between = (double) below * above * (meanBelow - meanAbove) * (meanBelow - meanAbove);
        if (between > best) {
            best = between;
            threshold = i;
        }
    }
    return threshold;
}

// Looks for the meter's screen on a grid of at most ~320 columns: the largest connected region of
// pixels brighter than the Otsu threshold that does not touch the frame's edge, covers at least 5% of
// the frame and fills at least 60% of its bounding box. The box is returned in frame coordinates.
bool findScreen(const Frame &frame, Region &screen) {
    int scale = frame.cols / 320 + 1;
    int w = frame.cols / scale, h = frame.rows / scale;
    if (w < 8 || h < 8)
        return false;

    std::vector<unsigned char> gray(w * h);
    std::vector<int> histogram(256, 0);
    for (int y = 0; y < h; y++)
        for (int x = 0; x < w; x++) {
            int value = frame.gray(y * scale, x * scale);
            gray[y * w + x] = (unsigned char) value;
            histogram[value]++;
        }
    int threshold = otsuThreshold(histogram, (long) w * h);

    std::vector<int> label(w * h, 0);
    std::vector<int> stack;
    int bestArea = 0;
    Region best;
    int next = 0;
    for (int start = 0; start < w * h; start++) {
        if (gray[start] <= threshold || label[start] != 0)
            continue;
        next++;
        int area = 0;
        bool touchesEdge = false;
        Region box{start % w, start / w, start % w, start / w};
        stack.assign(1, start);
        label[start] = next;
        while (!stack.empty()) {
            int i = stack.back();
            stack.pop_back();
            int x = i % w, y = i / w;
            area++;
            if (x == 0 || y == 0 || x == w - 1 || y == h - 1)
                touchesEdge = true;
            if (x < box.left) box.left = x;
            if (x > box.right) box.right = x;
            if (y < box.top) box.top = y;
            if (y > box.bottom) box.bottom = y;
            const int neighbours[4][2] = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
            for (const auto &d : neighbours) {
                int nx = x + d[0], ny = y + d[1];
                if (nx < 0 || ny < 0 || nx >= w || ny >= h)
                    continue;
                int j = ny * w + nx;
                if (gray[j] > threshold && label[j] == 0) {
                    label[j] = next;
                    stack.push_back(j);
                }
            }
        }
        if (!touchesEdge && area > bestArea) {
            bestArea = area;
            best = box;
        }
    }
    if (bestArea == 0)
        return false;
    long boxArea = (long) best.width() * best.height();
    if (boxArea * 20 < (long) w * h || bestArea * 10 < boxArea * 6)
        return false;

    screen.left = best.left * scale;
    screen.top = best.top * scale;
    screen.right = std::min(frame.cols - 1, best.right * scale + scale - 1);
    screen.bottom = std::min(frame.rows - 1, best.bottom * scale + scale - 1);
    return true;
}

// The text inside the screen, or "" when Tesseract is not ready.
std::string readText(const Frame &frame, const Region &screen) {
    // A small inset keeps the screen's border out of the text.
    int insetX = screen.width() / 40, insetY = screen.height() / 40;
    int left = screen.left + insetX, top = screen.top + insetY;
    int width = screen.width() - 2 * insetX, height = screen.height() - 2 * insetY;
    std::vector<unsigned char> gray((size_t) width * height);
    for (int y = 0; y < height; y++)
        for (int x = 0; x < width; x++)
            gray[(size_t) y * width + x] = (unsigned char) frame.gray(top + y, left + x);

    std::lock_guard<std::mutex> guard(ocrLock);
    if (ocr == nullptr)
        return "";
    ocr->SetImage(gray.data(), width, height, 1, width);
    std::unique_ptr<char[]> text(ocr->GetUTF8Text());
    ocr->Clear();
    return text ? std::string(text.get()) : std::string();
}

std::string twoDigits(int value) {
    char buffer[8];
    std::snprintf(buffer, sizeof buffer, "%02d", value % 100);
    return buffer;
}

// Takes the first match of pattern out of text (so later patterns do not see its digits) and returns
// its groups; none when there is no match.
std::vector<std::string> take(std::string &text, const std::regex &pattern) {
    std::smatch match;
    if (!std::regex_search(text, match, pattern))
        return {};
    std::vector<std::string> groups(match.begin(), match.end());
    text = match.prefix().str() + " " + match.suffix().str();
    return groups;
}

void callSetter(JNIEnv *env, jobject results, jclass type, const char *name, const std::string &value) {
    jmethodID setter = env->GetMethodID(type, name, "(Ljava/lang/String;)V");
    jstring string = env->NewStringUTF(value.c_str());
    env->CallVoidMethod(results, setter, string);
    env->DeleteLocalRef(string);
}

std::string javaString(JNIEnv *env, jstring string) {
    const char *chars = env->GetStringUTFChars(string, nullptr);
    std::string value(chars);
    env->ReleaseStringUTFChars(string, chars);
    return value;
}

} // namespace

extern "C" JNIEXPORT void JNICALL
Java_com_seltatia_mdinr_utils_OCRJINLib_init(JNIEnv *env, jclass, jstring path) {
    std::lock_guard<std::mutex> guard(ocrLock);
    saveDir = path != nullptr ? javaString(env, path) : std::string();
    if (ocr != nullptr)
        return;
    ocr = new tesseract::TessBaseAPI();
    if (ocr->Init(nullptr, "eng", tesseract::OEM_LSTM_ONLY) != 0) {
        delete ocr;
        ocr = nullptr;
        return;
    }
    ocr->SetPageSegMode(tesseract::PSM_SINGLE_BLOCK);
    static OcrRelease release;
}

extern "C" JNIEXPORT jobject JNICALL
Java_com_seltatia_mdinr_utils_OCRJINLib_process(JNIEnv *env, jclass, jlong addressImage) {
    jclass type = env->FindClass("com/seltatia/mdinr/data/data_model/ScanResults");
    if (type == nullptr)
        return nullptr;
    jobject results = env->NewObject(type, env->GetMethodID(type, "<init>", "()V"));

    Frame frame;
    Region screen;
    bool detected = readFrame(addressImage, frame) && findScreen(frame, screen);
    callSetter(env, results, type, "setScreenDetected", detected ? "true" : "false");
    if (!detected)
        return results;

    std::string text = readText(frame, screen);
    for (char &c : text)
        if (c == '\n' || c == '\t')
            c = ' ';

    static const std::regex datePattern(R"((\d{1,2})\s*[-./]\s*(\d{1,2})\s*[-./]\s*(\d{4}|\d{2}))");
    static const std::regex timePattern(R"((\d{1,2})\s*:\s*(\d{2}))");
    static const std::regex inrPattern(R"((\d{1,2})\s*[.,]\s*(\d))");
    std::vector<std::string> date = take(text, datePattern);
    if (!date.empty())
        callSetter(env, results, type, "setDate",
                   twoDigits(std::stoi(date[1])) + "-" + twoDigits(std::stoi(date[2])) + "-" + twoDigits(std::stoi(date[3])));
    std::vector<std::string> time = take(text, timePattern);
    if (!time.empty())
        callSetter(env, results, type, "setTime", std::to_string(std::stoi(time[1])) + ":" + time[2]);
    std::vector<std::string> inr = take(text, inrPattern);
    if (!inr.empty())
        callSetter(env, results, type, "setInrValue", std::to_string(std::stoi(inr[1])) + "." + inr[2]);
    return results;
}

extern "C" JNIEXPORT jstring JNICALL
Java_com_seltatia_mdinr_utils_OCRJINLib_saveImage(JNIEnv *env, jclass, jlong addressImage) {
    Frame frame;
    if (!readFrame(addressImage, frame))
        return nullptr;

    PIX *pix = pixCreate(frame.cols, frame.rows, 32);
    if (pix == nullptr)
        return nullptr;
    pixSetSpp(pix, 3);
    l_uint32 *data = pixGetData(pix);
    int wordsPerLine = pixGetWpl(pix);
    for (int y = 0; y < frame.rows; y++)
        for (int x = 0; x < frame.cols; x++) {
            int r, g, b;
            frame.rgb(y, x, r, g, b);
            l_uint32 pixel;
            composeRGBPixel(r, g, b, &pixel);
            data[y * wordsPerLine + x] = pixel;
        }

    std::string dir;
    {
        std::lock_guard<std::mutex> guard(ocrLock);
        dir = saveDir;
    }
    long long millis = std::chrono::duration_cast<std::chrono::milliseconds>(
            std::chrono::system_clock::now().time_since_epoch()).count();
    std::string path = (dir.empty() ? std::string(".") : dir) + "/scan_" + std::to_string(millis) + ".png";
    int failed = pixWrite(path.c_str(), pix, IFF_PNG);
    pixDestroy(&pix);
    return failed ? nullptr : env->NewStringUTF(path.c_str());
}
