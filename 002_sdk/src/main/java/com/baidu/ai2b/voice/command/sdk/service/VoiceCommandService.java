/*
 * Turns speech or typed text into commands and pushes them to a remote endpoint, reporting each
 * stage to a caller-supplied callback. Audio from the microphone thread or from sendAudioStream
 * goes into a bounded queue, and a consumer thread streams it to the ASR client. Each recognition
 * result is handed to a fixed pool, where completed sentences go through hot word replacement, an
 * NLP query and a push over HTTP, HTTPS or WebSocket. The volatile status field (START, ENDING,
 * END) coordinates the producer, the consumer and the caller of endAudioStream. Call start or
 * startAudioStream before sending audio, and endAudioStream to drain and close a session;
 * handleTextCommand skips ASR and hot words.
 */
package com.baidu.ai2b.voice.command.sdk.service;

import com.baidu.acu.pie.client.AsrClient;
import com.baidu.acu.pie.client.AsrClientFactory;
import com.baidu.acu.pie.exception.AsrException;
import com.baidu.acu.pie.model.AsrConfig;
import com.baidu.acu.pie.model.RecognitionResult;
import com.baidu.acu.pie.model.RequestMetaData;
import com.baidu.acu.pie.model.StreamContext;
import com.baidu.ai2b.voice.command.sdk.callback.VoiceCommandCallback;
import com.baidu.ai2b.voice.command.sdk.callback.VoiceCommandCallbackAdapter;
import com.baidu.ai2b.voice.command.sdk.config.HotWordConfig;
import com.baidu.ai2b.voice.command.sdk.config.NlpConfig;
import com.baidu.ai2b.voice.command.sdk.config.PushCommandConfig;
import com.baidu.ai2b.voice.command.sdk.config.ServerConfig;
import com.baidu.ai2b.voice.command.sdk.constant.AsrConstant;
import com.baidu.ai2b.voice.command.sdk.constant.Constant;
import com.baidu.ai2b.voice.command.sdk.constant.Errors;
import com.baidu.ai2b.voice.command.sdk.constant.ModeType;
import com.baidu.ai2b.voice.command.sdk.constant.PushCommandType;
import com.baidu.ai2b.voice.command.sdk.constant.Status;
import com.baidu.ai2b.voice.command.sdk.exception.VoiceCommandException;
import com.baidu.ai2b.voice.command.sdk.model.VoiceCommandInfo;
import com.baidu.ai2b.voice.command.sdk.model.request.PushCommandRequest;
import com.baidu.ai2b.voice.command.sdk.model.response.PushCommandResponse;
import com.baidu.ai2b.voice.command.sdk.model.thirdpart.request.AsrHotWordRequest;
import com.baidu.ai2b.voice.command.sdk.model.thirdpart.request.NlpQueryRequest;
import com.baidu.ai2b.voice.command.sdk.model.thirdpart.response.AsrHotWordResponse;
import com.baidu.ai2b.voice.command.sdk.model.thirdpart.response.NlpQueryResponse;
import com.baidu.ai2b.voice.command.sdk.web.client.HotWordsHttpClient;
import com.baidu.ai2b.voice.command.sdk.web.client.NlpHttpClient;
import com.baidu.ai2b.voice.command.sdk.web.client.PushCommandClient;
import com.baidu.ai2b.voice.command.sdk.web.client.PushCommandHttpClient;
import com.baidu.ai2b.voice.command.sdk.web.client.PushCommandHttpsClient;
import com.baidu.ai2b.voice.command.sdk.web.client.PushCommandSSLWebSocketClient;
import com.baidu.ai2b.voice.command.sdk.web.client.PushCommandWebSocketClient;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance runs one recognition session at a time; the config, the HTTP clients and the
 * callback are fixed at construction, while mode, push type and retry count can change between
 * sessions.
 */
@Deprecated
public class VoiceCommandService {

    private static final Logger log = LoggerFactory.getLogger(VoiceCommandService.class);

    // indicate the current status of asr
    private volatile Status status;

    // indicate whether it is online or offline
    private volatile ModeType mode;

    // indicate how to push command
    private volatile PushCommandType pushCommandType;

    // indicate how to retry
    private volatile int pushCommandRetryTimes;

    // define the callback function
    private VoiceCommandCallback callback;

    // asr recognition container for offline model
    private volatile List<RecognitionResult> recognitionResultList;

    /**
     * Bounded hand-off between audio producers and consumeAudioStream; a full queue makes put
     * block the producer until the consumer takes a packet.
     */
    private BlockingQueue<byte[]> audioStreamQueue;

    // define the thread pool number
    private int threadPoolNum;

    // define the executors
    private ExecutorService executors;

    /**
     * Its four sub-configs are copied into the fields below at construction, so later changes to
     * which object the getters return are not seen.
     */
    private ServerConfig serverConfig;

    private AsrConfig asrConfig;
    private NlpConfig nlpConfig;
    private HotWordConfig hotWordConfig;
    private PushCommandConfig pushCommandConfig;

    /**
     * Built only when hot words are enabled; handleAsrHotWordRequest checks the same flag before
     * using it, so a null client is not reached through that path.
     */
    private HotWordsHttpClient hotWordsHttpClient;

    private NlpHttpClient nlpHttpClient;

    /**
     * Chosen by setPushCommandType and built with the retry count current at that moment.
     */
    private PushCommandClient pushCommandClient;

    public VoiceCommandService(ServerConfig serverConfig) {
        // Shorthand constructors fill the gaps with the no-op callback adapter, HTTP push,
        // Constant.THREAD_POOL_NUM threads and ONLINE mode.
        this(serverConfig, new VoiceCommandCallbackAdapter());
    }

    public VoiceCommandService(ServerConfig serverConfig, VoiceCommandCallback callback) {
        this(serverConfig, callback, PushCommandType.HTTP);
    }

    public VoiceCommandService(ServerConfig serverConfig, VoiceCommandCallback callback, PushCommandType pushCommandType) {
        this(serverConfig, callback, pushCommandType, Constant.THREAD_POOL_NUM, ModeType.ONLINE);
    }

    public VoiceCommandService(ServerConfig serverConfig, VoiceCommandCallback callback, PushCommandType pushCommandType, int threadPoolNum) {
        this(serverConfig, callback, pushCommandType, threadPoolNum, ModeType.ONLINE);
    }

    /**
     * Constructor.
     *
     * @param serverConfig   third-part server config.
     * @param callback       callback for recognition.
     * @param pushCommand    how to push command.
     * @param threadPoolNum    the num for handling recognition.
     * @param mode       command gen mode.
     */
    public VoiceCommandService(@NonNull ServerConfig serverConfig, @NonNull VoiceCommandCallback callback, @NonNull PushCommandType pushCommand,
                               int threadPoolNum, @NonNull ModeType mode) {
        this.audioStreamQueue = new LinkedBlockingQueue<>(Constant.AUDIO_STREAM_BLOCKING_QUEUE_SIZE);
        this.recognitionResultList = Collections.synchronizedList(new ArrayList<>());

        this.serverConfig = serverConfig;
        // Optional.of throws NullPointerException when a sub-config is null, so construction fails
        // at once rather than at first use.
        this.asrConfig = Optional.of(serverConfig.getAsrConfig()).get();
        this.hotWordConfig = Optional.of(serverConfig.getHotWordConfig()).get();
        this.nlpConfig = Optional.of(serverConfig.getNlpConfig()).get();
        this.pushCommandConfig = Optional.of(serverConfig.getPushCommandConfig()).get();

        if (hotWordConfig.isEnabled()) {
            this.hotWordsHttpClient = new HotWordsHttpClient(hotWordConfig.getIp(), hotWordConfig.getPort(), hotWordConfig.getType());
        }

        // Unlike the hot word client, the NLP client is always created, because every text and
        // speech path sends an NLP query.
        this.nlpHttpClient = new NlpHttpClient(nlpConfig.getIp(), nlpConfig.getPort(), nlpConfig.getType());

        this.callback = callback;

        this.mode = mode;

        this.status = Status.END;

        this.threadPoolNum = threadPoolNum;

        this.pushCommandType = pushCommand;

        // Must be set before setPushCommandType below, which passes the current retry count and
        // callback into the client it builds.
        this.pushCommandRetryTimes = Constant.DEFAULT_PUSH_COMMAND_RETRY_TIMES;

        setPushCommandType(pushCommand);
    }

    /**
     * Start the recognition.
     *
     * @throws VoiceCommandException
     */
    public void start() throws VoiceCommandException {

        // start asr
        startAudioStream();

        // starting collecting and then recognise with api
        new Thread(this::asyncRecognitionWithMicrophone).start();
    }

    /**
     * Start the asr thread and model.
     *
     * @throws VoiceCommandException
     */
    public void startAudioStream() throws VoiceCommandException {

        if (status == Status.START) {
            throw new VoiceCommandException(Errors.VOICE_PICKUP_ALREADY_START_ERROR);
        }

        // A new pool is made for every session because the finally block of consumeAudioStream
        // shuts the old one down. Under ThreadPoolExecutor's default policy, submit throws
        // RejectedExecutionException once all threadPoolNum threads are busy and
        // THREAD_POOL_QUEUE_SIZE tasks are waiting.
        executors = new ThreadPoolExecutor(threadPoolNum, threadPoolNum, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(Constant.THREAD_POOL_QUEUE_SIZE));

        status = Status.START;

        audioStreamQueue.clear();
        // The offline pass of this session joins this session's sentences only. Pool threads add
        // to it at the same time, hence the synchronized list.
        recognitionResultList = Collections.synchronizedList(new ArrayList<>());

        // starting a thread for recognition
        new Thread(this::consumeAudioStream).start();
    }

    /**
     * End the asr model.
     *
     */
    public void endAudioStream() {

        // A call when status is ENDING or END does not change it; the loop below then waits for,
        // or at once sees, END.
        if (status == Status.START) {
            status = Status.ENDING;
        }

        // One empty packet unblocks take() in consumeAudioStream so it can see ENDING; offer
        // leaves it out when the queue is full, since that thread then has packets to take. This
        // loop returns only once that thread's finally block sets END, and returns at once if
        // recognition never started.
        audioStreamQueue.offer(new byte[0]);
        while (status != Status.END) {
            try {
                // An interrupt is only printed and the loop keeps polling, so this method cannot
                // be cut short by interruption.
                TimeUnit.MICROSECONDS.sleep(Constant.WAIT_TO_END);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * end the recognition.
     *
     */
    public void end() {
        // Ends only the stream. The microphone thread stops by itself after its next read, once it
        // sees that status is no longer START.
        endAudioStream();
    }

    /**
     * switch mode among online and offline.
     *
     * @param mode
     */
    public void setMode(ModeType mode) {
        // A null mode falls back to ONLINE. Mode is read again for every completed result and once
        // after the stream ends, so switching mid-session changes where later sentences go.
        if (mode == null) {
            mode = ModeType.ONLINE;
        }
        this.mode = mode;

        if (mode == ModeType.OFFLINE) {
            // Switching to OFFLINE drops sentences gathered earlier, so the offline pass joins
            // only those completed after the switch.
            recognitionResultList.clear();
        }
    }

    /**
     * A type other than the four listed, including null, changes pushCommandType but keeps the
     * previous client; WS and WSS clients are closed when a session ends.
     */
    public void setPushCommandType(PushCommandType type) {
        this.pushCommandType = type;
        if (type == PushCommandType.HTTP) {
            this.pushCommandClient = new PushCommandHttpClient(pushCommandConfig.getIp(), pushCommandConfig.getPort(), pushCommandConfig.getUrl(), callback, pushCommandRetryTimes);
        } else if (type == PushCommandType.HTTPS) {
            this.pushCommandClient = new PushCommandHttpsClient(pushCommandConfig.getIp(), pushCommandConfig.getPort(), pushCommandConfig.getUrl(), callback, pushCommandRetryTimes);
        } else if (type == PushCommandType.WS) {
            this.pushCommandClient = new PushCommandWebSocketClient(pushCommandConfig.getIp(), pushCommandConfig.getPort(), pushCommandConfig.getUrl(), callback, pushCommandRetryTimes);
        } else if (type == PushCommandType.WSS) {
            this.pushCommandClient = new PushCommandSSLWebSocketClient(pushCommandConfig.getIp(), pushCommandConfig.getPort(), pushCommandConfig.getUrl(), callback, pushCommandRetryTimes);
        }
    }

    public void setPushCommandRetryTimes(int times) {
        // Values above the maximum are capped and others are stored as given. The count reaches a
        // client only when setPushCommandType next builds one, because it is passed by value.
        if (times > Constant.MAX_PUSH_COMMAND_RETRY_TIMES) {
            times = Constant.MAX_PUSH_COMMAND_RETRY_TIMES;
        }
        this.pushCommandRetryTimes = times;
    }

    public VoiceCommandInfo getVoiceCommandInfo() {
        // The three volatile fields are read one by one, so the snapshot may mix states when
        // another thread changes them meanwhile.
        return new VoiceCommandInfo(status, mode, pushCommandType) ;
    }

    /**
     * Sends typed text straight to NLP and push, without ASR or hot words. Each error goes to
     * onError and is then rethrown to the caller.
     */
    public void handleTextCommand(String query) throws VoiceCommandException {
        try {
            // nlp query
            NlpQueryResponse nlpQueryResponse = handleNlpQueryRequest(query);
            // push commands
            PushCommandResponse pushCommandResponse = handlePushCommandRequest(nlpQueryResponse);
            // A null response, from a disabled push or a client that returned none, counts as
            // success here; only an explicit isSuccess false fails.
            if (pushCommandResponse != null) {
                if (pushCommandResponse.isSuccess() == false){
                    throw new VoiceCommandException(Errors.PUSH_COMMAND_BY_HTTP_ERROR);
                }
            }
        } catch (VoiceCommandException vce) {
            callback.onError(vce);
            throw vce;
        }
    }

    /**
     * Runs on a pool thread. Every partial and final result reaches onAsr, but only completed ones
     * go on. With more than one thread, results may be handled out of order.
     */
    private void handleAsrResult(RecognitionResult result) {
        callback.onAsr(result);
        if (result.isCompleted()) {
            if (mode == ModeType.ONLINE) {
                // Online mode runs the hot word, NLP and push pass once per completed sentence,
                // wrapped in a one-element list.
                handleAsrResult(Collections.singletonList(result));
            } else {
                recognitionResultList.add(result);
            }
        }
    }

    /**
     * The parameter shadows the field of the same name. Errors are reported through onError and
     * not rethrown, since pool threads have no caller to receive them.
     */
    private void handleAsrResult(List<RecognitionResult> recognitionResultList) {

        callback.onAsrComplete(recognitionResultList);

        try {
            // hot word
            List<RecognitionResult> hotWordResultList = handleAsrHotWordRequest(recognitionResultList);
            // nlp query
            NlpQueryResponse nlpQueryResponse = handleNlpQueryRequest(hotWordResultList);
            // push commands
            handlePushCommandRequest(nlpQueryResponse);
        } catch (VoiceCommandException vce) {
            callback.onError(vce);
        }

    }

    /**
     * Runs on its own thread for the whole session and is the only place that sets status back to
     * END.
     */
    private void consumeAudioStream() {

        AsrClient asrClient = createAsrClient();

        // creating the metaData for the client request
        RequestMetaData requestMetaData = createRequestMeta();

        // asynchronous recognition, each result is handled on the executors
        StreamContext streamContext = asrClient.asyncRecognize(result -> executors.submit(() -> {
            // Handling moves off the ASR callback thread, so the hot word, NLP and push HTTP calls
            // do not hold up delivery of later results.
            handleAsrResult(result);
        }), requestMetaData);

        // A non-null error from the stream is reported as ASR_ERROR; the send loop keeps running
        // until its own exit checks fail.
        streamContext.enableCallback(e -> {
            if (e != null) {
                e.printStackTrace();
                callback.onError(new VoiceCommandException(Errors.ASR_ERROR));
            }
        });

        log.info("start to recognise");
        try {
            // Keeps sending until the ASR stream finishes on its own, or status leaves START and
            // the queued audio is sent; take() blocks, so endAudioStream puts an empty packet to
            // wake it.
            while (!streamContext.getFinishLatch().finished()
                    && (status == Status.START || !audioStreamQueue.isEmpty())) {
                // The empty packet that endAudioStream queues is also taken here and passed to
                // send.
                byte[] data = audioStreamQueue.take();
                streamContext.send(data);
            }

            // complete marks the end of input, and await blocks until the ASR side has delivered
            // its last results into the pool.
            streamContext.complete();
            streamContext.getFinishLatch().await();

            // offline asr
            if (mode == ModeType.OFFLINE) {
                // Offline mode sends every completed sentence of the session through a single hot
                // word, NLP and push pass, once the pool has kept the sentences it was handed.
                executors.shutdown();
                // Tasks still running after one minute are not waited for, so their sentences can
                // miss the offline pass.
                executors.awaitTermination(1, TimeUnit.MINUTES);
                handleAsrResult(recognitionResultList);
            }

        } catch (InterruptedException ie){
            // An interrupted take or await is reported with the audio-device error code, not a
            // separate one.
            callback.onError(new VoiceCommandException(Errors.AUDIO_DEVICE_UNSUPPORTED_ERROR));
        } catch (AsrException ae) {
            callback.onError(new VoiceCommandException(Errors.ASR_ERROR));
        } finally {
            asrClient.shutdown();
            executors.shutdown();

            if (pushCommandType == PushCommandType.WS || pushCommandType == PushCommandType.WSS) {
                pushCommandClient.close();
            }

            // END is set last, after the ASR client, pool and WebSocket client are closed, so a
            // caller released from endAudioStream sees the session fully shut down.
            status = Status.END;
            log.info("end to recognise");
        }
    }

    /**
     * Packets sent when status is not START are dropped with a warning. A null array throws
     * NullPointerException at the length read.
     */
    public void sendAudioStream(byte[] data) {
        if (status != Status.START) {
            log.warn("识别已结束！");
            return;
        }

        // The copy lets the caller reuse its buffer at once, since the queue keeps a reference to
        // whatever array it is given.
        byte[] audioStreamData = new byte[data.length];
        System.arraycopy(data, 0, audioStreamData, 0, data.length);

        try {
            // queue a copy of the data for recognition
            audioStreamQueue.put(audioStreamData);
        } catch (InterruptedException e) {
            log.warn("音频数据放入队列出错");
        }
    }

    /**
     * Runs on the thread started by start and captures audio until the device reports end of
     * stream or status leaves START.
     */
    private void asyncRecognitionWithMicrophone() {
        TargetDataLine line = null;
        // Signed PCM, little-endian (the false flag), with the frame rate equal to the sample rate
        // of the configured ASR product, so capture matches what the ASR service expects.
        AudioFormat audioFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, asrConfig.getProduct().getSampleRate(), AsrConstant.SAMPLE_SIZE_BITS,
                AsrConstant.CHANNELS, AsrConstant.FRAME_SIZE, asrConfig.getProduct().getSampleRate(), false);

        // Get the required target data line and prepare it for use.
        DataLine.Info info = new DataLine.Info(TargetDataLine.class, audioFormat);

        try {
            if (!AudioSystem.isLineSupported(info)) {
                log.warn("line is not support");
                // The consumer thread started earlier keeps running; the caller must still call
                // end to finish the session.
                callback.onError(new VoiceCommandException(Errors.AUDIO_DEVICE_UNSUPPORTED_ERROR));
                return;
            }
            // Get and open the target data line for capture.
            line = (TargetDataLine) AudioSystem.getLine(info);
            line.open(audioFormat, line.getBufferSize());

            line.start();
            // cache the data
            byte[] data = new byte[AsrConstant.AUDIO_FRAGMENT_SIZE];

            log.info("start to record");

            // read is called before status is checked, so the fragment read just after status
            // leaves START is discarded rather than queued.
            while (line.read(data, 0, data.length) != -1 && status == Status.START) {
                audioStreamQueue.put(data);
                // A fresh array per fragment is needed because the queued array is sent later by
                // the consumer; reusing one buffer would overwrite queued audio.
                data = new byte[AsrConstant.AUDIO_FRAGMENT_SIZE];
            }
        } catch (LineUnavailableException | InterruptedException le) {
            callback.onError(new VoiceCommandException(Errors.AUDIO_DEVICE_UNSUPPORTED_ERROR));
        } catch (AsrException ae) {
            callback.onError(new VoiceCommandException(Errors.ASR_ERROR));
        } finally {
            if (line != null) {
                // Closing in finally releases the device on every exit path, including an
                // unsupported line after getLine.
                line.close();
            }

            log.info("end to record");
        }
    }

    private AsrClient createAsrClient() {
        // A new ASR client is built for each session from the same config and is shut down in
        // consumeAudioStream's finally block.
        return AsrClientFactory.buildClient(asrConfig);
    }

    /**
     * Every session uses the same fixed request settings, including a 120-minute timeout; none
     * come from the config.
     */
    private RequestMetaData createRequestMeta() {
        RequestMetaData requestMetaData = new RequestMetaData();

        requestMetaData.setSendPackageRatio(1);

        requestMetaData.setSleepRatio(0);

        requestMetaData.setTimeoutMinutes(120);

        requestMetaData.setEnableFlushData(true);

        return requestMetaData;
    }

    // ****************  third part request  *****************************

    private List<RecognitionResult> handleAsrHotWordRequest(List<RecognitionResult> recognitionResultList) throws VoiceCommandException {
        if (hotWordConfig.isEnabled() == false) {
            log.info("no need to replace hot word!");
            return recognitionResultList;
        }
        // The results are changed in place, so the returned list holds the same objects as the
        // input, now with replaced text.
        List<RecognitionResult> hotWordResultList = new ArrayList<>();

        // One request object is reused for every sentence, so the id and name set in the first
        // pass stay set for the rest.
        AsrHotWordRequest hotWordRequest = new AsrHotWordRequest();
        for (RecognitionResult recognitionResult : recognitionResultList) {
            hotWordRequest.setContent(recognitionResult.getResult());

            // The post-processing id and name are sent only when isUseDefault is false and each
            // value is non-empty; otherwise the request carries content alone.
            if (hotWordConfig.isUseDefault() == false) {
                if (Strings.isNullOrEmpty(hotWordConfig.getPostProcessingId()) == false) {
                    hotWordRequest.setPostProcessingId(hotWordConfig.getPostProcessingId());
                }
                if (Strings.isNullOrEmpty(hotWordConfig.getName()) == false) {
                    hotWordRequest.setName(hotWordConfig.getName());
                }
            }

            AsrHotWordResponse hotWordResponse = hotWordsHttpClient.sendRequest(hotWordRequest);
            // A failed replacement is reported but does not stop the loop; that sentence keeps its
            // recognised text and the pass goes on.
            if (hotWordResponse.isSuccess() == false) {
                callback.onError(new VoiceCommandException(Errors.HOT_WORD_REQUEST_ERROR));
                recognitionResult.setResult(recognitionResult.getResult());
            } else {
                recognitionResult.setResult(hotWordResponse.getResult().getContent());
            }
            hotWordResultList.add(recognitionResult);
        }

        // Called once for the whole batch, after all sentences are processed, even when some
        // replacements failed.
        callback.onHotWord(hotWordResultList);

        return hotWordResultList;
    }

    private NlpQueryResponse handleNlpQueryRequest(List<RecognitionResult> recognitionResultList) throws VoiceCommandException {
        // Sentences are joined with no separator; ["turn on", "the light"] becomes "turn onthe
        // light". An empty list sends an empty query.
        StringBuilder mergedQueryBuilder = new StringBuilder();
        for (RecognitionResult recognitionResult : recognitionResultList) {
            mergedQueryBuilder.append(recognitionResult.getResult());
        }

        return handleNlpQueryRequest(mergedQueryBuilder.toString());
    }

    private NlpQueryResponse handleNlpQueryRequest(String query) throws VoiceCommandException {
        if (!nlpConfig.isNeedPunctuation()) {
            // \pP matches every Unicode punctuation character, so "Open, the door." becomes "Open
            // the door".
            query = query.replaceAll("\\pP", "");
            log.info("nlp =====> : punctuation deleted，query=[{}]", query);
        }


        NlpQueryRequest nlpQueryRequest = new NlpQueryRequest();
        nlpQueryRequest.setBotId(nlpConfig.getBotId());
        NlpQueryRequest.OneQueryParam oneQueryParam = new NlpQueryRequest.OneQueryParam(query);
        nlpQueryRequest.setParam(new NlpQueryRequest.Param(1));
        nlpQueryRequest.setData(oneQueryParam);
        // A fresh random log id is made for each query, so repeated queries with the same text can
        // still be told apart.
        nlpQueryRequest.setLogId(UUID.randomUUID().toString());

        NlpQueryResponse nlpQueryResponse = nlpHttpClient.sendRequest(nlpQueryRequest);
        // Any code other than NLP_SUCCESS_CODE throws before onNlp, so the callback sees only
        // successful responses and push is skipped.
        if (nlpQueryResponse.getCode() != Constant.NLP_SUCCESS_CODE) {
            throw new VoiceCommandException(Errors.NLP_REQUEST_ERROR);
        }

        callback.onNlp(nlpQueryResponse);

        return nlpQueryResponse;
    }

    private PushCommandResponse handlePushCommandRequest(NlpQueryResponse nlpQueryResponse) {
        if (pushCommandConfig.isEnabled() == false) {
            log.info("no need to push command!");
            // A disabled push returns null, which handleTextCommand does not count as a failure.
            return null;
        }

        PushCommandRequest pushCommandRequest = nlpQueryResponse.toPushCommandRequest();
        pushCommandRequest.setRecordedData(pushCommandConfig.getRecordedData());
        PushCommandResponse pushCommandResponse = pushCommandClient.sendRequest(pushCommandRequest);

        // onPushCommand fires only for a non-null response; the null is still returned so
        // handleTextCommand can treat it as no failure.
        if (pushCommandResponse!=null){
            callback.onPushCommand(pushCommandResponse);
        }

        return pushCommandResponse;
    }
}
