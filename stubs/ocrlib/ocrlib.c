/*
 * Stand-in for the maker's native library "ocrlib", which can't be had: the four natives of
 * com.jalnero.ocr.OCR over JNI, handing the recognition to Tesseract (Debian's libtesseract).
 * Language codes are Tesseract's (eng, fra). When datapath holds no <language>.traineddata,
 * the data Debian installed is used.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <tesseract/capi.h>
#include <leptonica/allheaders.h>

static TessBaseAPI *api;
static PIX *pix;

static void release(void)
{
	if (api) {
		TessBaseAPIEnd(api);
		TessBaseAPIDelete(api);
		api = NULL;
	}
	if (pix)
		pixDestroy(&pix);
}

static jboolean recognize(JNIEnv *env, PIX *image, jstring datapath, jstring language)
{
	const char *dir = datapath ? (*env)->GetStringUTFChars(env, datapath, NULL) : NULL;
	const char *lang = (*env)->GetStringUTFChars(env, language, NULL);
	char *file = malloc((dir ? strlen(dir) : 0) + strlen(lang) + 20);
	sprintf(file, "%s/%s.traineddata", dir ? dir : "", lang);
	int ok = 0;

	release();
	pix = image;
	if (pix) {
		api = TessBaseAPICreate();
		ok = TessBaseAPIInit3(api, dir && access(file, R_OK) == 0 ? dir : NULL, lang) == 0;
		if (ok) {
			/* The page's layout, as Tesseract's own command finds it, gives the text blocks. */
			TessBaseAPISetPageSegMode(api, PSM_AUTO);
			TessBaseAPISetImage2(api, pix);
			ok = TessBaseAPIRecognize(api, NULL) == 0;
		}
		if (!ok)
			release();
	}
	free(file);
	(*env)->ReleaseStringUTFChars(env, language, lang);
	if (dir)
		(*env)->ReleaseStringUTFChars(env, datapath, dir);
	return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_jalnero_ocr_OCR_OCR(JNIEnv *env, jclass cls, jstring path,
		jstring datapath, jstring language)
{
	const char *p = (*env)->GetStringUTFChars(env, path, NULL);
	PIX *image = pixRead(p);
	(*env)->ReleaseStringUTFChars(env, path, p);
	return recognize(env, image, datapath, language);
}

JNIEXPORT jboolean JNICALL Java_com_jalnero_ocr_OCR_OCRData(JNIEnv *env, jclass cls, jbyteArray data,
		jstring datapath, jstring language)
{
	jsize n = (*env)->GetArrayLength(env, data);
	jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
	PIX *image = pixReadMem((const l_uint8 *) bytes, n);
	(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
	return recognize(env, image, datapath, language);
}

JNIEXPORT jstring JNICALL Java_com_jalnero_ocr_OCR_getText(JNIEnv *env, jclass cls)
{
	char *text = api ? TessBaseAPIGetUTF8Text(api) : NULL;
	jstring s = (*env)->NewStringUTF(env, text ? text : "");
	if (text)
		TessDeleteText(text);
	return s;
}

/* One OCRLine[] per text block, each line with its text and box. */
JNIEXPORT jobjectArray JNICALL Java_com_jalnero_ocr_OCR_getDetailedResult(JNIEnv *env, jclass cls)
{
	jclass lineClass = (*env)->FindClass(env, "com/jalnero/ocr/OCRLine");
	jclass blockClass = (*env)->FindClass(env, "[Lcom/jalnero/ocr/OCRLine;");
	jmethodID init = (*env)->GetMethodID(env, lineClass, "<init>", "(Ljava/lang/String;IIII)V");
	TessResultIterator *it = api ? TessBaseAPIGetIterator(api) : NULL;
	TessPageIterator *page = it ? TessResultIteratorGetPageIterator(it) : NULL;
	int blocks = 0, *counts = NULL, x0, y0, x1, y1;

	if (page && TessPageIteratorBoundingBox(page, RIL_TEXTLINE, &x0, &y0, &x1, &y1)) {
		do {
			if (blocks == 0 || TessPageIteratorIsAtBeginningOf(page, RIL_BLOCK)) {
				counts = realloc(counts, ++blocks * sizeof(int));
				counts[blocks - 1] = 0;
			}
			counts[blocks - 1]++;
		} while (TessPageIteratorNext(page, RIL_TEXTLINE));
	}
	jobjectArray result = (*env)->NewObjectArray(env, blocks, blockClass, NULL);
	if (page)
		TessPageIteratorBegin(page);
	for (int b = 0; b < blocks; b++) {
		jobjectArray lines = (*env)->NewObjectArray(env, counts[b], lineClass, NULL);
		for (int l = 0; l < counts[b]; l++) {
			char *text = TessResultIteratorGetUTF8Text(it, RIL_TEXTLINE);
			TessPageIteratorBoundingBox(page, RIL_TEXTLINE, &x0, &y0, &x1, &y1);
			jstring s = (*env)->NewStringUTF(env, text ? text : "");
			jobject line = (*env)->NewObject(env, lineClass, init, s, x0, y0, x1, y1);
			(*env)->SetObjectArrayElement(env, lines, l, line);
			(*env)->DeleteLocalRef(env, line);
			(*env)->DeleteLocalRef(env, s);
			if (text)
				TessDeleteText(text);
			TessPageIteratorNext(page, RIL_TEXTLINE);
		}
		(*env)->SetObjectArrayElement(env, result, b, lines);
		(*env)->DeleteLocalRef(env, lines);
	}
	free(counts);
	if (it)
		TessResultIteratorDelete(it);
	return result;
}
