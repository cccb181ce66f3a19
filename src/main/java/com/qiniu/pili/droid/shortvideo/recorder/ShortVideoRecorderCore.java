/*
 * Drives a sectioned camera recording: camera preview frames pass through user and built-in
 * filters on the GL render path and are drawn into a hardware video encoder's input surface, while
 * microphone frames are sped up or slowed down and fed to an audio encoder, and both encoded
 * streams go to a muxer. prepare must run first, since it builds every component and wires this
 * object in as the callback for each one. resume reports readiness once the first audio frame and
 * the first source size have both arrived. beginSection starts the encoders, the muxer starts only
 * after both encoders report their formats, and endSection's stop is finished by the encoders'
 * stopped callbacks, which stop the muxer and run any deferred concat.
 */
package com.qiniu.pili.droid.shortvideo.recorder;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLAudioFrameListener;
import com.qiniu.pili.droid.shortvideo.PLBuiltinFilter;
import com.qiniu.pili.droid.shortvideo.PLCameraParamSelectListener;
import com.qiniu.pili.droid.shortvideo.PLCameraPreviewListener;
import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLCaptureFrameListener;
import com.qiniu.pili.droid.shortvideo.PLFaceBeautySetting;
import com.qiniu.pili.droid.shortvideo.PLFocusListener;
import com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordStateListener;
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoFilterListener;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.qiniu.pili.droid.shortvideo.source.camera.CameraSource;
import com.qiniu.pili.droid.shortvideo.source.camera.FrameRateController;
import com.qiniu.pili.droid.shortvideo.source.microphone.MicrophoneSource;
import com.qiniu.pili.droid.shortvideo.encode.AudioEncoder;
import com.qiniu.pili.droid.shortvideo.encode.VideoEncoder;
import com.qiniu.pili.droid.shortvideo.encode.callback.EncoderCallback;
import com.qiniu.pili.droid.shortvideo.gl.egl.EglContextFactory;
import com.qiniu.pili.droid.shortvideo.gl.render.GlEncodeSurface;
import com.qiniu.pili.droid.shortvideo.gl.render.SurfaceRenderer;
import com.qiniu.pili.droid.shortvideo.gl.texture.TextureReader;
import com.qiniu.pili.droid.shortvideo.util.GlobalLocks;
import com.qiniu.pili.droid.shortvideo.util.log.DebugLogger;
import com.qiniu.pili.droid.shortvideo.util.log.ErrorLogger;
import com.qiniu.pili.droid.shortvideo.util.log.Logger;
import com.qiniu.pili.droid.shortvideo.util.log.StateLogger;
import com.qiniu.pili.droid.shortvideo.util.log.TraceLogger;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Takes the callback role for the microphone, the GL renderer, the camera source and the muxer, so
 * frames, surface events and section events from all of them arrive here on their own threads.
 */
public final class ShortVideoRecorderCore implements PLAudioFrameListener, PLVideoFilterListener,
        CameraSource.Listener, Muxer.MuxerCallback {

    /**
     * Guards glEncodeSurface and pendingOrientation between the thread calling setOrientation and
     * the encoder thread that builds the surface in onSurfaceReady.
     */
    private final Object syncLock = new Object();

    private CameraSource cameraSource;
    private MicrophoneSource microphoneSource;
    private VideoEncoder videoEncoder;
    private AudioEncoder audioEncoder;
    private GlEncodeSurface glEncodeSurface;
    private SurfaceRenderer surfaceRenderer;
    private Muxer muxer;
    private FrameRateController frameRateController;
    private BuiltinFilterManager builtinFilterManager;

    /**
     * Created only when the camera preview starts in onSurfaceCreated, and passed to every
     * GlEncodeSurface built in onSurfaceReady.
     */
    private Object eglContext;
    /**
     * Slow-motion only: holds the previous audio frame until the next one arrives. It is sized
     * from the first frame and reset to null after each section stops.
     */
    private ByteBuffer speedBuffer;
    /**
     * Divides audio and video timestamps and multiplies encoding fps and bitrate; only 1.0 leaves
     * the timing untouched.
     */
    private double recordSpeed = 1.0;
    /**
     * Kept so that an encode surface created after setOrientation still gets the latest rotation.
     */
    private int pendingOrientation;
    /**
     * Fast-motion frame index; only frames whose index is a multiple of recordSpeed are encoded.
     */
    private int audioFrameCounter;
    /**
     * Zero means no earlier slow-motion audio frame in this section.
     */
    private long lastAudioTimestamp;
    /**
     * Set by the first beginSection and never cleared here, so speed is locked and fps and bitrate
     * are scaled only once.
     */
    private boolean sectionBegun = false;
    private volatile boolean captureRequested;

    /**
     * sourceReadying spans from resume until both the video and audio source-ready flags are set;
     * notifyReadyIfNeeded clears it.
     */
    private volatile boolean sourceReadying;
    private volatile boolean videoSourceReady;
    private volatile boolean audioSourceReady;
    /**
     * sectionPending covers encoders started but formats not yet known; sectionRecording covers
     * the muxer running. Each section moves from the first to the second.
     */
    private volatile boolean sectionPending;
    private volatile boolean sectionRecording;
    /**
     * Both encoder-started flags must be true before any audio or video frame is fed to the
     * encoders.
     */
    private volatile boolean videoEncoderStarted;
    private volatile boolean audioEncoderStarted;
    /**
     * Set when an encoder reports its output format and cleared when it stops; both set starts the
     * muxer, both cleared stops it.
     */
    private volatile boolean videoFormatSet;
    private volatile boolean audioFormatSet;
    /**
     * Marks a concat asked for while recording; it runs in stopSectionIfNeeded once the muxer has
     * stopped.
     */
    private volatile boolean concatPending;

    private PLVideoSaveListener concatListener;
    private PLRecordSetting recordSetting;
    private PLVideoEncodeSetting videoEncodeSetting;
    private PLRecordStateListener recordStateListener;
    private PLFocusListener focusListener;
    private PLCaptureFrameListener captureFrameListener;
    private PLAudioFrameListener audioFrameListener;
    private PLVideoFilterListener videoFilterListener;
    private EventReporter eventReporter;

    public ShortVideoRecorderCore() {
        Logger.i("ShortVideoRecorderCore", "init");
    }

    /**
     * Must be called before any other method, because every component field is null until here.
     * The video encode setting object stored here is the same one given to the VideoEncoder
     * constructor, and beginSection later changes its fps and bitrate.
     */
    public void prepare(GLSurfaceView glSurfaceView, PLCameraSetting cameraSetting,
                        PLMicrophoneSetting microphoneSetting, PLVideoEncodeSetting videoSetting,
                        PLAudioEncodeSetting audioSetting, PLFaceBeautySetting faceBeautySetting, PLRecordSetting recordSetting) {
        Logger.i("ShortVideoRecorderCore", "prepare +");
        // The application context is used for all components, so they do not hold on to the view's
        // context.
        Context context = glSurfaceView.getContext().getApplicationContext();
        AppContextHolder.init(context);
        eventReporter = EventReporter.getInstance(context);
        eventReporter.report("camera_recorder");
        if (faceBeautySetting != null) {
            eventReporter.report("camera_recorder_beauty");
        }
        videoEncodeSetting = videoSetting;
        this.recordSetting = recordSetting;
        cameraSource = new CameraSource(context, cameraSetting);
        microphoneSource = new MicrophoneSource(microphoneSetting);
        videoEncoder = new VideoEncoder(videoSetting);
        audioEncoder = new AudioEncoder(audioSetting);
        surfaceRenderer = new SurfaceRenderer(glSurfaceView, faceBeautySetting, recordSetting.getDisplayMode());
        muxer = new Muxer(context, recordSetting, videoSetting);
        frameRateController = new FrameRateController();
        builtinFilterManager = new BuiltinFilterManager(context);

        muxer.setMuxerCallback(this);
        videoEncoder.setCallback(videoEncoderCallback);
        audioEncoder.setCallback(audioEncoderCallback);
        cameraSource.setPreviewListener(this);
        // Passes along a focus listener set before prepare; setFocusListener also forwards later
        // changes.
        cameraSource.setFocusListener(focusListener);
        microphoneSource.setAudioFrameListener(this);

        // Makes this object receive the renderer's surface and draw callbacks, which start the
        // camera preview and feed the video encoder.
        surfaceRenderer.setCallback(this);

        frameRateController.setFps(videoSetting.getVideoEncodingFps());
        Logger.i("ShortVideoRecorderCore", "prepare -");
    }

    /**
     * Returns early when both sources are already ready or a readiness round is still running. A
     * microphone start failure reports error 5 but does not stop the renderer from starting.
     * Readiness arrives later through onAudioFrameAvailable and onSourceSizeChanged.
     */
    public void resume() {
        Logger.i("ShortVideoRecorderCore", "resume +");
        if (videoSourceReady && audioSourceReady) {
            Logger.w("ShortVideoRecorderCore", "sources already ready !!!");
            return;
        }

        if (sourceReadying) {
            Logger.w("ShortVideoRecorderCore", "source readying !!!");
            return;
        }

        sourceReadying = true;

        if (!microphoneSource.start()) {
            if (recordStateListener != null) {
                // The event reporter is told of the error only when a record state listener is
                // set.
                recordStateListener.onError(5);
                eventReporter.reportError(5);
            }
        }
        surfaceRenderer.start();

        Logger.i("ShortVideoRecorderCore", "resume -");
    }

    /**
     * Ends any running section first so the encoders stop. It then clears the readiness and format
     * flags so the next resume goes through a full readiness round again.
     */
    public void pause() {
        Logger.i("ShortVideoRecorderCore", "pause +");
        endSection();
        sourceReadying = false;
        videoSourceReady = false;
        audioSourceReady = false;
        videoFormatSet = false;
        audioFormatSet = false;
        microphoneSource.stop();
        surfaceRenderer.stop();
        cameraSource.stop();
        Logger.i("ShortVideoRecorderCore", "pause -");
    }

    public void destroy() {
        Logger.i("ShortVideoRecorderCore", "destroy +");
        cameraSource.release();
        muxer.release();
        Logger.i("ShortVideoRecorderCore", "destroy -");
    }

    public void manualFocus(int areaWidth, int areaHeight, int focusX, int focusY) {
        Logger.i("ShortVideoRecorderCore", "manualFocus");
        if (cameraSource != null) {
            cameraSource.manualFocus(areaWidth, areaHeight, focusX, focusY);
        }
    }

    /**
     * Speed can be changed only before the first section has ever begun, because beginSection
     * scales fps and bitrate just once.
     */
    public void setRecordSpeed(double speed) {
        eventReporter.report("camera_recorder_speed");
        if (sectionBegun) {
            Logger.w("ShortVideoRecorderCore", "can't set speed if section began once !!!");
            return;
        }

        if (videoEncoderStarted && audioEncoderStarted) {
            Logger.w("ShortVideoRecorderCore", "can't set speed while recording!!!");
            return;
        }

        // Accepted speeds are 1.0, even multiples above it (2, 4, 6) or their reciprocals below it
        // (0.5, 0.25). Any other value is logged and the current speed is kept.
        if (speed == 1.0 || (speed > 1.0 && speed % 2 == 0) || (speed < 1.0 && (1 / speed) % 2 == 0)) {
            Logger.i("ShortVideoRecorderCore", "set record speed to: " + speed);
            recordSpeed = speed;
        } else {
            Logger.w("ShortVideoRecorderCore", "only support multiple of 2 !!!");
        }
    }

    /**
     * The display rotation is applied at once. The encoder rotation is stored under syncLock so
     * that onSurfaceReady applies it to a surface that does not exist yet.
     */
    public void setOrientation(int orientation) {
        surfaceRenderer.setDisplayOrientation(orientation);
        synchronized (syncLock) {
            pendingOrientation = orientation;
            if (glEncodeSurface != null) {
                glEncodeSurface.setRotation(orientation);
            }
        }
    }

    public void setFocusListener(PLFocusListener listener) {
        focusListener = listener;
        if (cameraSource != null) {
            cameraSource.setFocusListener(listener);
        }
    }

    public PLBuiltinFilter[] getBuiltinFilters() {
        return builtinFilterManager.getBuiltinFilters();
    }

    public void setBuiltinFilter(String assetFilePath) {
        Logger.i("ShortVideoRecorderCore", "setBuiltinFilter: " + assetFilePath);
        eventReporter.report("filter");
        builtinFilterManager.setFilter(assetFilePath);
    }

    public void setMute(boolean muted) {
        Logger.i("ShortVideoRecorderCore", "mute: " + muted);
        microphoneSource.setMute(muted);
    }

    public boolean turnLightOn() {
        Logger.i("ShortVideoRecorderCore", "turnLightOn");
        return cameraSource.turnLightOn();
    }

    public boolean turnLightOff() {
        Logger.i("ShortVideoRecorderCore", "turnLightOff");
        return cameraSource.turnLightOff();
    }

    public boolean isLightSupported() {
        return cameraSource.isLightSupported();
    }

    public void setExposureCompensation(int value) {
        Logger.i("ShortVideoRecorderCore", "setExposureCompensation: " + value);
        cameraSource.setExposureCompensation(value);
    }

    public int getMinExposureCompensation() {
        return cameraSource.getMinExposureCompensation();
    }

    public int getMaxExposureCompensation() {
        return cameraSource.getMaxExposureCompensation();
    }

    public void setZoom(float zoom) {
        Logger.i("ShortVideoRecorderCore", "setZoom: " + zoom);
        cameraSource.setZoom(zoom);
    }

    public List<Float> getZoomRatios() {
        return cameraSource.getZoomRatios();
    }

    /**
     * Fails while a section is starting or recording. On the very first section, fps and bitrate
     * are multiplied by the speed: at speed 2, 30 fps becomes 60 and a bitrate of 1,000,000
     * becomes 2,000,000; at 0.5, 30 fps becomes 15.
     */
    public synchronized boolean beginSection() {
        Logger.i("ShortVideoRecorderCore", "beginSection +");
        if (sectionPending || sectionRecording) {
            Logger.w("ShortVideoRecorderCore", "section begin ongoing !!!");
            return false;
        }
        if (!sectionBegun) {
            sectionBegun = true;
            videoEncodeSetting.setEncodingFps((int) (videoEncodeSetting.getVideoEncodingFps() * recordSpeed));
            videoEncodeSetting.setEncodingBitrate((int) (videoEncodeSetting.getEncodingBitrate() * recordSpeed));
        }
        // Stays true until both formats arrive in startSectionIfReady, an encoder fails to start,
        // or an encoder stops.
        sectionPending = true;
        videoEncoder.start();
        audioEncoder.start();
        Logger.i("ShortVideoRecorderCore", "beginSection -");
        return true;
    }

    /**
     * Clears both encoder-started flags before stopping the encoders, so onDrawFrame and
     * onAudioFrameAvailable stop feeding frames at once. The muxer itself stops later, in the
     * encoders' onStopped callbacks through stopSectionIfNeeded.
     */
    public synchronized boolean endSection() {
        Logger.i("ShortVideoRecorderCore", "endSection +");
        if (!sectionPending && !sectionRecording) {
            Logger.w("ShortVideoRecorderCore", "not started !!!");
            return false;
        }
        videoEncoderStarted = false;
        audioEncoderStarted = false;
        videoEncoder.stop();
        audioEncoder.stop();
        Logger.i("ShortVideoRecorderCore", "endSection -");
        return true;
    }

    /**
     * Refused while a section is starting or recording, so the muxer never drops a section it is
     * still writing.
     */
    public boolean deleteLastSection() {
        Logger.i("ShortVideoRecorderCore", "deleteLastSection +");
        if (sectionPending || sectionRecording) {
            Logger.w("ShortVideoRecorderCore", "cannot delete while working !!!");
            return false;
        }
        boolean result = muxer.deleteLastSection();
        Logger.i("ShortVideoRecorderCore", "deleteLastSection -");
        return result;
    }

    /**
     * Checks in order: license, with failure code 8; a section still starting, with code 1; a
     * section recording, which defers the concat until that section has stopped; otherwise it
     * concats at once.
     */
    public void concatSections(PLVideoSaveListener listener) {
        Logger.i("ShortVideoRecorderCore", "concatSections +");
        if (!LicenseChecker.getInstance().isAuthorized()) {
            ErrorLogger.e("unauthorized !");
            eventReporter.reportError(8);
            if (listener != null) {
                listener.onSaveVideoFailed(8);
            }
            return;
        }
        if (sectionPending) {
            Logger.w("ShortVideoRecorderCore", "cannot concat sections while readying !!!");
            eventReporter.reportError(1);
            if (listener != null) {
                listener.onSaveVideoFailed(1);
            }
            return;
        }
        if (sectionRecording) {
            // The listener is stored before endSection, because stopSectionIfNeeded may run the
            // concat as soon as the encoders report stopped.
            concatPending = true;
            concatListener = listener;
            endSection();
        } else {
            muxer.concat(listener);
        }
        Logger.i("ShortVideoRecorderCore", "concatSections -");
    }

    public void cancelConcat() {
        Logger.i("ShortVideoRecorderCore", "cancelConcat +");
        muxer.cancelConcat();
        Logger.i("ShortVideoRecorderCore", "cancelConcat -");
    }

    /**
     * The request is served on the next onDrawFrame. Two calls before that frame deliver a single
     * frame, to the later listener.
     */
    public void captureFrame(PLCaptureFrameListener listener) {
        Logger.i("ShortVideoRecorderCore", "captureFrame");
        captureFrameListener = listener;
        captureRequested = true;
    }

    public void setBeautySetting(PLFaceBeautySetting beautySetting) {
        eventReporter.report("camera_recorder_beauty");
        surfaceRenderer.setBeautySetting(beautySetting);
    }

    final public void setCameraPreviewListener(PLCameraPreviewListener listener) {
        cameraSource.setCameraPreviewListener(listener);
    }

    final public void setCameraParamSelectListener(PLCameraParamSelectListener listener) {
        cameraSource.setCameraParamSelectListener(listener);
    }

    /**
     * The renderer is told whether to run the user filter on the GL thread; the listener itself is
     * called from onDrawFrame and the surface callbacks.
     */
    final public void setVideoFilterListener(PLVideoFilterListener listener, boolean executeOnGlThread) {
        surfaceRenderer.setFilterOnGlThread(executeOnGlThread);
        videoFilterListener = listener;
    }

    final public void setAudioFrameListener(PLAudioFrameListener listener) {
        audioFrameListener = listener;
    }

    final public void setRecordStateListener(PLRecordStateListener listener) {
        recordStateListener = listener;
    }

    /**
     * Goes through pause and resume, so any running section ends and readiness is reported again
     * for the new camera.
     */
    public void switchCamera() {
        Logger.i("ShortVideoRecorderCore", "switching camera +");
        pause();
        cameraSource.switchCamera();
        resume();
        Logger.i("ShortVideoRecorderCore", "switching camera -");
    }

    @Override
    public void onAudioRecordFailed(int errorCode) {
        if (audioFrameListener != null) {
            audioFrameListener.onAudioRecordFailed(errorCode);
        }
    }

    /**
     * The first audio frame of a readiness round marks audio as ready. The user listener sees
     * every raw frame, even when no section is recording.
     */
    @Override
    public void onAudioFrameAvailable(byte[] bytes, long pts) {
        if (sourceReadying && !audioSourceReady) {
            audioSourceReady = true;
            notifyReadyIfNeeded();
        }

        if (audioFrameListener != null) {
            audioFrameListener.onAudioFrameAvailable(bytes, pts);
        }

        if (videoEncoderStarted && audioEncoderStarted) {
            // Fast motion drops frames. At speed 2, frames 0, 2, 4 are encoded and 1, 3 are
            // skipped. Each kept pts is divided by the speed and by 1000, so pts 2,000,000 becomes
            // 1000.
            if (recordSpeed >= 1.0) {
                if (audioFrameCounter++ % recordSpeed == 0) {
                    ByteBuffer bb = ByteBuffer.wrap(bytes);
                    audioEncoder.encode(bb, bb.remaining(), (long) (pts / recordSpeed / 1000.0));
                }
            } else {
                if (speedBuffer == null) {
                    speedBuffer = ByteBuffer.allocate(bytes.length);
                }

                // The first frame of a section, or a pts that does not increase, is only stored
                // and not encoded.
                if (lastAudioTimestamp > 0 && pts > lastAudioTimestamp) {
                    final int step = (int) (1 / recordSpeed);
                    final long timeStartNs = lastAudioTimestamp;
                    final long timeDeltaNs = (pts - lastAudioTimestamp) / step;

                    for (int i = 0; i < step; i++) {
                        // clear resets position and limit, so each encode passes the buffer's
                        // whole capacity, which holds the copied frame.
                        speedBuffer.clear();
                        audioEncoder.encode(speedBuffer, speedBuffer.remaining(), (long) ((timeStartNs + i * timeDeltaNs) / recordSpeed / 1000.0));
                    }
                }

                lastAudioTimestamp = pts;
                speedBuffer.clear();
                // If a later frame is longer than the first frame that sized the buffer, the copy
                // is cut to the buffer's capacity.
                speedBuffer.put(bytes, 0, Math.min(speedBuffer.remaining(), bytes.length));
            }
        }
    }

    @Override
    public void onSurfaceCreated() {
        // The preview is drawn into the renderer's SurfaceTexture. The EGL context for encode
        // surfaces exists only if the preview started; failure reports error 4.
        if (cameraSource.startPreview(surfaceRenderer.getSurfaceTexture())) {
            eglContext = EglContextFactory.createContext();
            if (videoFilterListener != null) {
                videoFilterListener.onSurfaceCreated();
            }
        } else {
            if (recordStateListener != null) {
                recordStateListener.onError(4);
                eventReporter.reportError(4);
            }
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        cameraSource.setPreviewSize(width, height);
        if (videoFilterListener != null) {
            videoFilterListener.onSurfaceChanged(width, height);
        }
    }

    @Override
    public void onSurfaceDestroy() {
        // Releases the built-in filter's GL resources along with the surface; onDrawFrame
        // initializes it again on the next surface's first frame.
        builtinFilterManager.release();
        if (videoFilterListener != null) {
            videoFilterListener.onSurfaceDestroy();
        }
    }

    /**
     * Runs once per preview frame. It filters the frame, serves any pending capture, feeds the
     * video encoder, and returns the filtered texture the renderer draws.
     */
    @Override
    public int onDrawFrame(int texId, int texWidth, int texHeight, long timestampNs, float[] transformMatrix) {
        int filterTexId;

        // The user filter, built-in filter and glFinish run under the shared render lock. glFinish
        // blocks until the GL commands are done, so the filtered texture is complete before it is
        // read back or drawn into the encoder.
        synchronized (GlobalLocks.renderLock) {
            if (videoFilterListener != null) {
                int userTexId = videoFilterListener.onDrawFrame(texId, texWidth, texHeight, timestampNs, transformMatrix);
                // A texture id of zero or less from the user filter keeps the camera texture.
                if (userTexId > 0) {
                    texId = userTexId;
                }
            }

            // The built-in filter is set up lazily, using the size of the first frame it receives.
            if (!builtinFilterManager.isInitialized()) {
                builtinFilterManager.initialize(texWidth, texHeight);
            }
            filterTexId = builtinFilterManager.applyFilter(texId);

            GLES20.glFinish();
        }

        // The filtered texture is read into an ARGB_8888 frame; its timestamp is the ns value
        // divided by 1,000,000.
        if (captureRequested) {
            TextureReader reader = new TextureReader();
            reader.setSize(texWidth, texHeight);
            reader.init();
            reader.attachTexture(filterTexId);
            PLVideoFrame frame = new PLVideoFrame();
            frame.setWidth(texWidth);
            frame.setHeight(texHeight);
            frame.setTimestampMs(timestampNs / 1000000);
            frame.setData(reader.getData());
            frame.setDataFormat(PLVideoFrame.PixelFormat.ARGB_8888);
            if (captureFrameListener != null) {
                captureFrameListener.onFrameCaptured(frame);
            }
            reader.release();
            captureRequested = false;
        }

        // Frames reach the encoder only when both encoders have started and the rate controller,
        // set to the encoding fps in prepare, keeps the frame.
        if (videoEncoderStarted && audioEncoderStarted && !frameRateController.shouldDropFrame()) {
            // At speed 2, a timestamp of 1,000,000,000 becomes 500,000,000; at 0.5 it becomes
            // 2,000,000,000.
            final long timeStampNsFinal = (long) (timestampNs / recordSpeed);
            TraceLogger.log("ShortVideoRecorderCore", "video frame captured texId:" + filterTexId
                    + " width:" + texWidth + " height:" + texHeight + " ts:" + timeStampNsFinal);

            if (videoEncoder.shouldEncode(timeStampNsFinal)) {
                // The encoder's base timestamp is subtracted so the encode surface gets a
                // timestamp relative to the start of the encoding.
                final long realSurfaceTimeStamp = timeStampNsFinal - videoEncoder.getBaseTimestamp();
                glEncodeSurface.drawFrame(filterTexId, texWidth, texHeight, realSurfaceTimeStamp);
                DebugLogger.v("HWVideoEncoder", "input frame texId: " + filterTexId
                        + " width: " + texWidth + " height: " + texHeight
                        + " timestampNs:" + realSurfaceTimeStamp);
            }
        }

        return filterTexId;
    }

    /**
     * The first source size during readiness marks video as ready; later calls only update the
     * renderer.
     */
    @Override
    public void onSourceSizeChanged(int previewWidth, int previewHeight, int outWidth, int outHeight) {
        if (sourceReadying && !videoSourceReady) {
            videoSourceReady = true;
            notifyReadyIfNeeded();
        }

        surfaceRenderer.setSourceSize(previewWidth, previewHeight, outWidth, outHeight);
    }

    /**
     * Synchronized because the audio thread and the video thread both call it. Whichever source
     * becomes ready second fires onReady and ends the readiness round.
     */
    private synchronized void notifyReadyIfNeeded() {
        if (videoSourceReady && audioSourceReady) {
            sourceReadying = false;
            Logger.i("ShortVideoRecorderCore", "sources are set, we are ready now.");
            if (recordStateListener != null) {
                recordStateListener.onReady();
            }
        }
    }

    /**
     * Starts the muxer once both encoder formats have been given to it; sectionRecording then lets
     * encoded data through to the muxer.
     */
    private synchronized void startSectionIfReady() {
        if (!sectionRecording && videoFormatSet && audioFormatSet) {
            StateLogger.i("ShortVideoRecorderCore", "formats are set, begin section now.");
            muxer.start();
            sectionRecording = true;
            sectionPending = false;
            if (recordStateListener != null) {
                recordStateListener.onRecordStarted();
            }
        }
    }

    /**
     * Called from each encoder's onStopped. Only the call after both formats are cleared stops the
     * muxer, runs any deferred concat, and resets the audio speed state for the next section.
     */
    private synchronized void stopSectionIfNeeded() {
        sectionPending = false;

        if (sectionRecording && !videoFormatSet && !audioFormatSet) {
            StateLogger.i("ShortVideoRecorderCore", "formats are unset, end section now.");
            muxer.stop();
            sectionRecording = false;
            if (recordStateListener != null) {
                recordStateListener.onRecordStopped();
            }
            if (concatPending) {
                concatPending = false;
                muxer.concat(concatListener);
            }
            audioFrameCounter = 0;
            lastAudioTimestamp = 0;
            speedBuffer = null;
        }
    }

    /**
     * Tracks video encoder state and routes its input surface and output to the encode surface and
     * the muxer.
     */
    private EncoderCallback videoEncoderCallback = new EncoderCallback() {
        @Override
        public void onStarted(boolean success) {
            DebugLogger.d("ShortVideoRecorderCore", "video encoder started: " + success);
            videoEncoderStarted = success;
            // When a listener is set, a start failure clears sectionPending so a later
            // beginSection can retry, and reports error 6.
            if (!success && recordStateListener != null) {
                sectionPending = false;
                recordStateListener.onError(6);
                eventReporter.reportError(6);
            }
        }

        @Override
        public void onStopped() {
            DebugLogger.d("ShortVideoRecorderCore", "video encoder stopped.");
            // The encode surface is released with each stop; the next section's onSurfaceReady
            // builds a new one.
            if (glEncodeSurface != null) {
                glEncodeSurface.release();
                glEncodeSurface = null;
            }
            videoEncoderStarted = false;
            videoFormatSet = false;
            stopSectionIfNeeded();
        }

        // Builds the encode surface on the encoder's input surface, using the encoding size, the
        // display mode and the EGL context from onSurfaceCreated.
        @Override
        public void onSurfaceReady(Surface surface) {
            synchronized (syncLock) {
                glEncodeSurface = new GlEncodeSurface(eglContext, surface,
                        videoEncodeSetting.getVideoEncodingWidth(),
                        videoEncodeSetting.getVideoEncodingHeight(),
                        recordSetting.getDisplayMode());
                // Applied under syncLock so a setOrientation running at the same time is not lost.
                glEncodeSurface.setRotation(pendingOrientation);
            }
            glEncodeSurface.start();
        }

        @Override
        public void onFormatChanged(MediaFormat format) {
            StateLogger.i("ShortVideoRecorderCore", "got video format:" + format.toString());
            muxer.setVideoFormat(format);
            videoFormatSet = true;
            startSectionIfReady();
        }

        @Override
        public void onEncodedData(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
            // Output that arrives before the muxer starts, while both formats are not yet known,
            // is dropped.
            if (sectionRecording) {
                DebugLogger.v("ShortVideoRecorderCore", "video encoded frame size:" + bufferInfo.size + " ts:" + bufferInfo.presentationTimeUs);
                muxer.writeVideo(buffer, bufferInfo);
            }
        }
    };

    /**
     * The audio counterpart of the video callback; a start failure reports error 7, and it has no
     * input surface.
     */
    private EncoderCallback audioEncoderCallback = new EncoderCallback() {
        @Override
        public void onStarted(boolean success) {
            DebugLogger.d("ShortVideoRecorderCore", "audio encoder started: " + success);
            audioEncoderStarted = success;
            if (!success && recordStateListener != null) {
                sectionPending = false;
                recordStateListener.onError(7);
                eventReporter.reportError(7);
            }
        }

        @Override
        public void onStopped() {
            DebugLogger.d("ShortVideoRecorderCore", "audio encoder stopped.");
            audioEncoderStarted = false;
            audioFormatSet = false;
            stopSectionIfNeeded();
        }

        @Override
        public void onFormatChanged(MediaFormat format) {
            StateLogger.i("ShortVideoRecorderCore", "got audio format:" + format.toString());
            muxer.setAudioFormat(format);
            audioFormatSet = true;
            startSectionIfReady();
        }

        @Override
        public void onEncodedData(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
            if (sectionRecording) {
                DebugLogger.v("ShortVideoRecorderCore", "audio encoded frame size:" + bufferInfo.size + " ts:" + bufferInfo.presentationTimeUs);
                muxer.writeAudio(buffer, bufferInfo);
            }
        }

        @Override
        public void onSurfaceReady(Surface surface) {
            //do nothing
        }
    };

    /**
     * The muxer's section and duration events are passed straight to the record state listener,
     * when one is set.
     */
    @Override
    public void onDurationTooShort() {
        if (recordStateListener != null) {
            recordStateListener.onDurationTooShort();
        }
    }

    @Override
    public void onSectionIncreased(long incDuration, long totalDuration, int sectionCount) {
        if (recordStateListener != null) {
            recordStateListener.onSectionIncreased(incDuration, totalDuration, sectionCount);
        }
    }

    @Override
    public void onSectionDecreased(long decDuration, long totalDuration, int sectionCount) {
        if (recordStateListener != null) {
            recordStateListener.onSectionDecreased(decDuration, totalDuration, sectionCount);
        }
    }

    @Override
    public void onRecordCompleted() {
        if (recordStateListener != null) {
            recordStateListener.onRecordCompleted();
        }
    }
}
