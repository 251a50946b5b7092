// libdecrypter: the native half of com.seltatia.mdinr.utils.bluetooth_utils.Decrypter.
//
// A meter record is 44 bytes of AES-128 ciphertext followed by a 16-byte vector. The vector is the
// IV of the cipher (AES-128 in CFB mode with 128-bit feedback, so the 44 bytes need no padding) and
// also the RIPEMD-128 digest of the plaintext, which Decrypter compares to check the record.
// Crypto++ does the cipher and the digest.

#include <jni.h>

#include <cryptopp/aes.h>
#include <cryptopp/modes.h>
#include <cryptopp/ripemd.h>

#include <vector>

static std::vector<unsigned char> bytesOf(JNIEnv *env, jbyteArray array) {
    std::vector<unsigned char> bytes(env->GetArrayLength(array));
    env->GetByteArrayRegion(array, 0, (jsize) bytes.size(), reinterpret_cast<jbyte *>(bytes.data()));
    return bytes;
}

static jbyteArray toJava(JNIEnv *env, const unsigned char *bytes, jsize length) {
    jbyteArray array = env->NewByteArray(length);
    env->SetByteArrayRegion(array, 0, length, reinterpret_cast<const jbyte *>(bytes));
    return array;
}

// decryptAes128(key, vector, ciphertext, length): the first `length` bytes of ciphertext decrypted
// under the 16-byte key with the 16-byte vector as IV.
extern "C" JNIEXPORT jbyteArray JNICALL
Java_com_seltatia_mdinr_utils_bluetooth_1utils_Decrypter_decryptAes128(JNIEnv *env, jclass, jbyteArray key,
                                                                      jbyteArray vector, jbyteArray ciphertext,
                                                                      jint length) {
    std::vector<unsigned char> k = bytesOf(env, key);
    std::vector<unsigned char> iv = bytesOf(env, vector);
    std::vector<unsigned char> in = bytesOf(env, ciphertext);
    if ((size_t) length > in.size())
        length = (jint) in.size();
    std::vector<unsigned char> out(length);
    try {
        CryptoPP::CFB_Mode<CryptoPP::AES>::Decryption aes(k.data(), k.size(), iv.data());
        aes.ProcessData(out.data(), in.data(), length);
    } catch (const CryptoPP::Exception &e) {
        env->ThrowNew(env->FindClass("java/lang/IllegalArgumentException"), e.what());
        return nullptr;
    }
    return toJava(env, out.data(), length);
}

// encryptRipeMd128(buffer, offset, length): the 16-byte RIPEMD-128 digest of the `length` bytes of
// buffer from `offset` (Decrypter passes the 44 decrypted bytes from 0), kept inside the buffer.
extern "C" JNIEXPORT jbyteArray JNICALL
Java_com_seltatia_mdinr_utils_bluetooth_1utils_Decrypter_encryptRipeMd128(JNIEnv *env, jclass, jbyteArray buffer,
                                                                         jint offset, jint length) {
    std::vector<unsigned char> in = bytesOf(env, buffer);
    size_t from = offset < 0 ? 0 : (size_t) offset < in.size() ? (size_t) offset : in.size();
    size_t count = length < 0 ? 0 : (size_t) length < in.size() - from ? (size_t) length : in.size() - from;
    unsigned char digest[CryptoPP::RIPEMD128::DIGESTSIZE];
    CryptoPP::RIPEMD128().CalculateDigest(digest, in.data() + from, count);
    return toJava(env, digest, (jsize) sizeof(digest));
}
