/*
 * Runs a voice-command session. Audio frames from the microphone thread or from sendAudioStream go
 * into a bounded queue, and a consumer thread streams them over a WebSocket to an ASR server. Each
 * text message the server returns is handed to a per-session thread pool. Every result reaches
 * onAsr, and completed sentences go through hot-word replacement, an NLP query and a command push.
 * In ONLINE mode each sentence is handled at once; in OFFLINE mode the sentences are kept and
 * handled together after the stream closes. status, mode and the result list are shared by the
 * caller, consumer, microphone and pool threads.
 */
package com.baidu.ai2b.voice.command.sdk.service;

import com.baidu.acu.pie.client.AsrClient;
import com.baidu.acu.pie.client.AsrClientFactory;
import com.baidu.acu.pie.exception.AsrException;
import com.baidu.acu.pie.model.RecognitionResult;
import com.baidu.acu.pie.model.RequestMetaData;
import com.baidu.ai2b.voice.command.sdk.callback.VoiceCommandCallback;
import com.baidu.ai2b.voice.command.sdk.callback.VoiceCommandCallbackAdapter;
import com.baidu.ai2b.voice.command.sdk.config.HotWordConfig;
import com.baidu.ai2b.voice.command.sdk.config.IAsrConfig;
import com.baidu.ai2b.voice.command.sdk.config.NlpConfig;
import com.baidu.ai2b.voice.command.sdk.config.PushCommandConfig;
import com.baidu.ai2b.voice.command.sdk.config.ServerConfig;
import com.baidu.ai2b.voice.command.sdk.constant.AsrConstant;
import com.baidu.ai2b.voice.command.sdk.constant.Constant;
import com.baidu.ai2b.voice.command.sdk.constant.Errors;
import com.baidu.ai2b.voice.command.sdk.constant.ModeType;
import com.baidu.ai2b.voice.command.sdk.constant.PushCommandType;
import com.baidu.ai2b.voice.command.sdk.constant.RequestType;
import com.baidu.ai2b.voice.command.sdk.constant.Status;
import com.baidu.ai2b.voice.command.sdk.exception.VoiceCommandException;
import com.baidu.ai2b.voice.command.sdk.model.VoiceCommandInfo;
import com.baidu.ai2b.voice.command.sdk.model.request.PushCommandRequest;
import com.baidu.ai2b.voice.command.sdk.model.response.PushCommandResponse;
import com.baidu.ai2b.voice.command.sdk.model.thirdpart.request.AsrHotWordRequest;
import com.baidu.ai2b.voice.command.sdk.model.thirdpart.request.AsrWebsocketParam;
import com.baidu.ai2b.voice.command.sdk.model.thirdpart.request.NlpQueryRequest;
import com.baidu.ai2b.voice.command.sdk.model.thirdpart.response.AsrHotWordResponse;
import com.baidu.ai2b.voice.command.sdk.model.thirdpart.response.AsrWebsocketMessage;
import com.baidu.ai2b.voice.command.sdk.model.thirdpart.response.NlpQueryResponse;
import com.baidu.ai2b.voice.command.sdk.util.JacksonUtil;
import com.baidu.ai2b.voice.command.sdk.util.SSLUtil;
import com.baidu.ai2b.voice.command.sdk.web.client.HotWordsHttpClient;
import com.baidu.ai2b.voice.command.sdk.web.client.NlpHttpClient;
import com.baidu.ai2b.voice.command.sdk.web.client.PushCommandClient;
import com.baidu.ai2b.voice.command.sdk.web.client.PushCommandHttpClient;
import com.baidu.ai2b.voice.command.sdk.web.client.PushCommandHttpsClient;
import com.baidu.ai2b.voice.command.sdk.web.client.PushCommandSSLWebSocketClient;
import com.baidu.ai2b.voice.command.sdk.web.client.PushCommandWebSocketClient;
import com.google.common.base.Strings;

import java.net.URI;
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
import lombok.extern.slf4j.Slf4j;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

@Slf4j
public class AsrWebsocketVoiceCommandService {

    /**
     * Completed sentences cached in OFFLINE mode. startAudioStream replaces it with a new
     * synchronized list for every session.
     */
    private volatile List<RecognitionResult> recognitionResultList;
    private volatile ModeType mode;
    /**
     * Lifecycle: END after construction, START from startAudioStream, ENDING from endAudioStream,
     * and END again only from the consumer thread's finally block.
     */
    private volatile Status status;
    private volatile PushCommandType pushCommandType;
    /**
     * Read only when setPushCommandType builds a client, so a new value reaches only clients built
     * after it is set.
     */
    private volatile int pushCommandRetryTimes;
    private VoiceCommandCallback callback;
    private ServerConfig serverConfig;
    private IAsrConfig asrConfig;
    private NlpConfig nlpConfig;
    private HotWordConfig hotWordConfig;
    private PushCommandConfig pushCommandConfig;
    /**
     * Stays null when hot words are disabled; handleAsrHotWordRequest returns before touching it
     * in that case.
     */
    private HotWordsHttpClient hotWordsHttpClient;
    private NlpHttpClient nlpHttpClient;
    private PushCommandClient pushCommandClient;
    private int threadPoolNum;
    /**
     * A new pool is built for each session and shut down when that session ends; it is null until
     * the first startAudioStream.
     */
    private ExecutorService executors;

    /**
     * Bounded at AUDIO_STREAM_BLOCKING_QUEUE_SIZE frames, so producers block in put() while the
     * consumer is behind.
     */
    private BlockingQueue<byte[]> audioStreamQueue = new LinkedBlockingQueue<byte[]>(Constant.AUDIO_STREAM_BLOCKING_QUEUE_SIZE);

    public AsrWebsocketVoiceCommandService(ServerConfig serverConfig) {
        this(serverConfig, new VoiceCommandCallbackAdapter());
    }

    public AsrWebsocketVoiceCommandService(ServerConfig serverConfig, VoiceCommandCallback callback) {
        this(serverConfig, callback, PushCommandType.HTTP);
    }

    public AsrWebsocketVoiceCommandService(ServerConfig serverConfig,
                                           VoiceCommandCallback callback,
                                           PushCommandType pushCommandType) {
        // Fills in Constant.THREAD_POOL_NUM pool threads and ONLINE mode.
        this(serverConfig, callback, pushCommandType, Constant.THREAD_POOL_NUM, ModeType.ONLINE);
    }

    public AsrWebsocketVoiceCommandService(ServerConfig serverConfig,
                                           VoiceCommandCallback callback,
                                           PushCommandType pushCommandType,
                                           int threadPoolNum) {
        this(serverConfig, callback, pushCommandType, threadPoolNum, ModeType.ONLINE);
    }

    public AsrWebsocketVoiceCommandService(@NonNull ServerConfig serverConfig,
                                           @NonNull VoiceCommandCallback callback,
                                           @NonNull PushCommandType pushCommandType,
                                           int threadPoolNum,
                                           @NonNull ModeType mode) {

        recognitionResultList = Collections.synchronizedList(new ArrayList<>());

        this.serverConfig = serverConfig;
        // Optional.of throws NullPointerException when a getter returns null, so all four
        // sub-configs are required; get() only unwraps the value.
        this.asrConfig = Optional.of(serverConfig.getIAsrConfig()).get();
        this.hotWordConfig = Optional.of(serverConfig.getHotWordConfig()).get();
        this.nlpConfig = Optional.of(serverConfig.getNlpConfig()).get();
        this.pushCommandConfig = Optional.of(serverConfig.getPushCommandConfig()).get();

        if (hotWordConfig.isEnabled()) {
            hotWordsHttpClient = new HotWordsHttpClient(hotWordConfig.getIp(),
                    hotWordConfig.getPort(),
                    hotWordConfig.getType());
        }

        // The NLP client is always built, because both the voice path and handleTextCommand query
        // NLP.
        nlpHttpClient = new NlpHttpClient(nlpConfig.getIp(),
                nlpConfig.getPort(),
                nlpConfig.getType());

        this.callback = callback;
        this.mode = mode;
        // Starting from END lets the first startAudioStream pass its guard.
        this.status = Status.END;
        this.threadPoolNum = threadPoolNum;
        this.pushCommandType = pushCommandType;
        this.pushCommandRetryTimes = Constant.DEFAULT_PUSH_COMMAND_RETRY_TIMES;

        // Called last because the push client is given the callback and retry count, which must
        // already be set.
        setPushCommandType(pushCommandType);
    }

    /**
     * startAudioStream runs first so status is already START when the microphone loop checks it;
     * an exception it throws stops the microphone thread from being created.
     */
    public void start() throws VoiceCommandException {
        startAudioStream();
        new Thread(this::asyncRecognitionWithMicrophone).start();
    }

    public void startAudioStream() throws VoiceCommandException {
        // Only a START status is refused here.
        if (this.status == Status.START) {
            throw new VoiceCommandException(Errors.VOICE_PICKUP_ALREADY_START_ERROR);
        }
        // Fixed-size pool with a bounded task queue; under the default abort policy, submit throws
        // RejectedExecutionException once all threads are busy and THREAD_POOL_QUEUE_SIZE tasks
        // are waiting.
        executors = new ThreadPoolExecutor(threadPoolNum, threadPoolNum,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(Constant.THREAD_POOL_QUEUE_SIZE));
        // Set before the consumer thread starts, so that thread's loop condition sees START.
        status = Status.START;
        // Drops frames left from the previous session, including the empty wake-up frame put there
        // by endAudioStream.
        audioStreamQueue.clear();
        // The offline pass of this session joins this session's sentences only. Pool threads add
        // to it at the same time, hence the synchronized list.
        recognitionResultList = Collections.synchronizedList(new ArrayList<>());
        new Thread(this::consumeAudioStream).start();
    }

    public void endAudioStream() {
        // From END the status stays END, so the wait loop below exits at once and the offered
        // frame stays queued until the next start clears it.
        if (this.status == Status.START) {
            this.status = Status.ENDING;
        }
        // One empty frame wakes the consumer thread, which may be blocked in take(); offer leaves
        // it out when the queue is full, since the consumer then has frames to take. This loop
        // returns only once that thread's finally block has set END. The empty frame is sent to
        // the ASR server like the others.
        audioStreamQueue.offer(new byte[0]);
        while (this.status != Status.END) {
            try {
                // Sleeps WAIT_TO_END microseconds per pass; an interrupt is printed and waiting
                // continues, so the call still returns only after END.
                TimeUnit.MICROSECONDS.sleep(Constant.WAIT_TO_END);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    public void end() {
        // The microphone thread is stopped only indirectly: it leaves its loop at its next read
        // once status is no longer START.
        endAudioStream();
    }

    public void setMode(ModeType mode) {
        if (mode == null) {
            // A null mode falls back to ONLINE.
            mode = ModeType.ONLINE;
        }
        this.mode = mode;
        if (mode == ModeType.OFFLINE) {
            // Switching to OFFLINE drops cached sentences. Mode is read per completed result and
            // once after the stream closes, so switching to ONLINE before that point leaves the
            // cached sentences unprocessed.
            recognitionResultList.clear();
        }
    }

    public void setPushCommandType(PushCommandType pushCommandType) {
        // The field is updated even when no branch below matches; in that case the previous client
        // is kept.
        this.pushCommandType = pushCommandType;
        if (pushCommandType == PushCommandType.HTTP) {
            this.pushCommandClient = new PushCommandHttpClient(pushCommandConfig.getIp(),
                    pushCommandConfig.getPort(),
                    pushCommandConfig.getUrl(),
                    callback, pushCommandRetryTimes);
        } else if (pushCommandType == PushCommandType.HTTPS) {
            this.pushCommandClient = new PushCommandHttpsClient(pushCommandConfig.getIp(),
                    pushCommandConfig.getPort(),
                    pushCommandConfig.getUrl(),
                    callback, pushCommandRetryTimes);
        } else if (pushCommandType == PushCommandType.WS) {
            this.pushCommandClient = new PushCommandWebSocketClient(pushCommandConfig.getIp(),
                    pushCommandConfig.getPort(),
                    pushCommandConfig.getUrl(),
                    callback, pushCommandRetryTimes);
        } else if (pushCommandType == PushCommandType.WSS) {
            this.pushCommandClient = new PushCommandSSLWebSocketClient(pushCommandConfig.getIp(),
                    pushCommandConfig.getPort(),
                    pushCommandConfig.getUrl(),
                    callback, pushCommandRetryTimes);
        }
    }

    public void setPushCommandRetryTimes(int retryTimes) {
        // Values above MAX_PUSH_COMMAND_RETRY_TIMES are capped; there is no lower bound. Call
        // setPushCommandType afterwards for the value to reach a client.
        if (retryTimes > Constant.MAX_PUSH_COMMAND_RETRY_TIMES) {
            retryTimes = Constant.MAX_PUSH_COMMAND_RETRY_TIMES;
        }
        this.pushCommandRetryTimes = retryTimes;
    }

    public VoiceCommandInfo getVoiceCommandInfo() {
        // A snapshot of the volatile fields, each read separately.
        return new VoiceCommandInfo(this.status, this.mode, this.pushCommandType);
    }

    /**
     * Skips ASR and hot words: the text goes straight to NLP and push. A null push response (push
     * disabled) counts as success. Any failure is reported to the callback and also rethrown to
     * the caller, and a failed push is reported as PUSH_COMMAND_BY_HTTP_ERROR whatever the push
     * type.
     */
    public void handleTextCommand(String text) throws VoiceCommandException {
        try {
            NlpQueryResponse nlpQueryResponse = handleNlpQueryRequest(text);
            PushCommandResponse pushCommandResponse = handlePushCommandRequest(nlpQueryResponse);
            if (pushCommandResponse != null && !pushCommandResponse.isSuccess()) {
                throw new VoiceCommandException(Errors.PUSH_COMMAND_BY_HTTP_ERROR);
            }
        } catch (VoiceCommandException e) {
            callback.onError(e);
            throw e;
        }
    }

    /**
     * 消息处理线程
     * <p>
     * 收消息 -> 音视频回调 -> 处理热词替换请求
     */
    private void handleAsrResult(RecognitionResult result) {
        // 音频转换结果
        callback.onAsr(result);
        // Partial results stop after onAsr; only completed ones go further.
        if (result.isCompleted()) {
            if (mode == ModeType.ONLINE) {
                // 在线模式不缓存，直接处理
                handleAsrResult(Collections.singletonList(result));
            } else {
                // Pool threads add here concurrently, which the synchronized list allows.
                recognitionResultList.add(result);
            }
        }
    }

    /**
     * 消息处理线程
     * <p>
     * 收消息 -> 音视频回调 -> 处理热词替换请求 -> 处理nlp请求 -> 处理push请求
     */
    private void handleAsrResult(List<RecognitionResult> results) {
        // 所有待处理的话
        callback.onAsrComplete(results);

        // Runs on pool or consumer threads, so errors go to the callback instead of being thrown.
        // A failure in any step skips the steps after it.
        try {
            List<RecognitionResult> recognitionResults = handleAsrHotWordRequest(results);

            NlpQueryResponse nlpQueryResponse = handleNlpQueryRequest(recognitionResults);

            handlePushCommandRequest(nlpQueryResponse);
        } catch (VoiceCommandException e) {
            callback.onError(e);
        }
    }

    private void consumeAudioStream() {
        // Only the flush flag and sleep ratio of this metadata are copied into the WebSocket
        // parameters.
        RequestMetaData requestMetaData = createRequestMeta();

        AsrWebsocketParam param = AsrWebsocketParam.parse(asrConfig);
        param.setEnableFlushData(requestMetaData.isEnableFlushData());
        param.setSleepRatio(requestMetaData.getSleepRatio());

        WebProxyWebSocket asrClient = null;

        try {
            // The scheme comes from the configured RequestType's string form, followed by the
            // server ip, the port and a fixed stream path.
            asrClient = new WebProxyWebSocket(new URI(
                    String.format("%s://%s:%s/api/v1/asr/stream",
                            asrConfig.getType(), asrConfig.getServerIp(), asrConfig.getServerPort())), this);
            if (RequestType.WSS == asrConfig.getType()) {
                // The SSL socket factory must be installed before connecting for a WSS endpoint.
                asrClient.setSocketFactory(SSLUtil.getSSLSocketFactory());
            }
            // Waits for the handshake. If the socket is not open, the method returns without an
            // error callback, but finally still sets END, so endAudioStream's wait still ends.
            asrClient.connectBlocking();
            if (!asrClient.isOpen()) {
                return;
            }
            // The first frame is the JSON parameter message; the queued audio then follows as
            // binary frames.
            asrClient.send(JacksonUtil.toJSon(param));
            log.info("start to recognise");
            // Frames still queued when the stream ends are sent before "finish". The status is
            // checked only after each frame is sent, so endAudioStream puts a frame to unblock
            // take().
            while (asrClient.isOpen() && (status == Status.START || !audioStreamQueue.isEmpty())) {
                byte[] data = audioStreamQueue.take();
                asrClient.send(data);
            }
            // The same parameter object is reused, with its status changed to finish.
            param.setStatus("finish");
            asrClient.send(JacksonUtil.toJSon(param));
            // The server answers "finish" with the last results and then closes the socket, so
            // those results are handed to the pool before the offline pass and the cleanup.
            while (asrClient.isOpen()) {
                TimeUnit.MILLISECONDS.sleep(Constant.WAIT_TO_END);
            }

            // offline asr: every completed sentence of the session goes through one hot word, NLP
            // and push pass, once the pool has kept the sentences it was handed.
            if (mode == ModeType.OFFLINE) {
                // shutdown followed by awaitTermination lets the pool finish its queued results
                // for up to one minute. After that, the batch is processed on this thread whether
                // or not the pool finished.
                executors.shutdown();
                executors.awaitTermination(1, TimeUnit.MINUTES);
                handleAsrResult(recognitionResultList);
            }

        } catch (Exception e) {
            // Every failure here, including a bad URI, a failed connection or an interrupt, is
            // reported as a single ASR_ERROR.
            callback.onError(new VoiceCommandException(Errors.ASR_ERROR));
        } finally {
            if (asrClient != null && asrClient.isOpen()) {
                asrClient.close();
            }

            // A second shutdown after the offline pass does nothing more. In ONLINE mode, tasks
            // already queued still run after shutdown, so callbacks can arrive after status
            // becomes END.
            executors.shutdown();
            // Only WebSocket push clients are closed at the end of each session; HTTP clients stay
            // as they are.
            if (pushCommandType == PushCommandType.WS || pushCommandType == PushCommandType.WSS) {
                pushCommandClient.close();
            }
            // Set last, so endAudioStream returns only after the socket, pool and push-client
            // cleanup above.
            status = Status.END;
            log.info("end to recognise");
        }
    }

    /**
     * Accepts frames only while START; frames sent during ENDING or END are dropped with a
     * warning.
     */
    public void sendAudioStream(byte[] data) {
        if (status != Status.START) {
            log.warn("识别已结束！");
            return;
        }
        // The copy lets the caller reuse its buffer at once, because the queue keeps the reference
        // until the consumer sends it.
        byte[] audioStreamData = new byte[data.length];
        System.arraycopy(data, 0, audioStreamData, 0, data.length);
        try {
            // Blocks while the queue is full; if interrupted, this frame is lost.
            audioStreamQueue.put(audioStreamData);
        } catch (InterruptedException e) {
            log.warn("音频数据放入队列出错");
        }
    }


    /**
     * 麦克风录音
     */
    private void asyncRecognitionWithMicrophone() {
        TargetDataLine line = null;
        // Signed PCM, little-endian (bigEndian is false), with the frame rate equal to the
        // product's sample rate.
        AudioFormat audioFormat = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
                asrConfig.getProduct().getSampleRate(), AsrConstant.SAMPLE_SIZE_BITS, AsrConstant.CHANNELS,
                AsrConstant.FRAME_SIZE, asrConfig.getProduct().getSampleRate(), false);
        DataLine.Info info = new DataLine.Info(TargetDataLine.class, audioFormat);
        try {
            if (!AudioSystem.isLineSupported(info)) {
                log.warn("line is not support");
                callback.onError(new VoiceCommandException(Errors.AUDIO_DEVICE_UNSUPPORTED_ERROR));
                return;
            }
            // 获取受话麦克风作为输入设备
            line = (TargetDataLine) AudioSystem.getLine(info);
            // Opens the line with the line's own default buffer size.
            line.open(audioFormat, line.getBufferSize());
            line.start();
            // 每次从话筒获取的音频数据字节数
            byte[] data = new byte[AsrConstant.AUDIO_FRAGMENT_SIZE];
            log.info("start to record");
            // The read happens before the status check, so the last block read after stopping is
            // discarded. put() blocks while the consumer is behind.
            while (line.read(data, 0, data.length) != -1 && status == Status.START) {
                audioStreamQueue.put(data);
                // A new array for every frame, because the queue holds the reference; refilling
                // the old one would overwrite frames not yet sent.
                data = new byte[AsrConstant.AUDIO_FRAGMENT_SIZE];
            }
        } catch (LineUnavailableException | InterruptedException e) {
            callback.onError(new VoiceCommandException(Errors.AUDIO_DEVICE_UNSUPPORTED_ERROR));
        } catch (AsrException e) {
            callback.onError(new VoiceCommandException(Errors.ASR_ERROR));
        } finally {
            if (line != null) {
                line.close();
            }
            log.info("end to record");
        }
    }

    private AsrClient createAsrClient() {
        return AsrClientFactory.buildClient(asrConfig);
    }

    private RequestMetaData createRequestMeta() {
        // Send ratio 1.0, no sleep, a 120-minute timeout and flushing enabled; only the flush flag
        // and sleep ratio are read by consumeAudioStream.
        RequestMetaData requestMetaData = new RequestMetaData();
        requestMetaData.setSendPackageRatio(1.0d);
        requestMetaData.setSleepRatio(0.0d);
        requestMetaData.setTimeoutMinutes(120);
        requestMetaData.setEnableFlushData(true);
        return requestMetaData;
    }

    private List<RecognitionResult> handleAsrHotWordRequest(List<RecognitionResult> results) throws VoiceCommandException {
        if (!hotWordConfig.isEnabled()) {
            log.info("no need to replace hot word!");
            return results;
        }
        List<RecognitionResult> recognitionResults = new ArrayList<>();
        // One request object serves every sentence; postProcessingId and name are set only when
        // non-empty and are never cleared.
        AsrHotWordRequest request = new AsrHotWordRequest();

        for (RecognitionResult result : results) {
            request.setContent(result.getResult());
            if (!hotWordConfig.isUseDefault()) {
                if (!Strings.isNullOrEmpty(hotWordConfig.getPostProcessingId())) {
                    request.setPostProcessingId(hotWordConfig.getPostProcessingId());
                }
                if (!Strings.isNullOrEmpty(hotWordConfig.getName())) {
                    request.setName(hotWordConfig.getName());
                }
            }

            // On failure the error is reported and the sentence keeps its text, and the loop goes
            // on. For example, with three sentences where the second request fails, onError fires
            // once and all three are returned, with the first and third replaced.
            AsrHotWordResponse asrHotWordResponse = hotWordsHttpClient.sendRequest(request);
            if (!asrHotWordResponse.isSuccess()) {
                callback.onError(new VoiceCommandException(Errors.HOT_WORD_REQUEST_ERROR));
                result.setResult(result.getResult());
            } else {
                // 热词替换结果
                result.setResult(asrHotWordResponse.getResult().getContent());
            }
            recognitionResults.add(result);
        }
        // Called with the full list after every sentence is handled, including any left unreplaced
        // after an error.
        callback.onHotWord(recognitionResults);
        return recognitionResults;
    }

    private NlpQueryResponse handleNlpQueryRequest(List<RecognitionResult> results) throws VoiceCommandException {
        StringBuilder sb = new StringBuilder();
        for (RecognitionResult result : results) {
            // Sentences are joined with no separator, so "open" and "door" become "opendoor".
            sb.append(result.getResult());
        }
        return handleNlpQueryRequest(sb.toString());
    }

    private NlpQueryResponse handleNlpQueryRequest(String query) throws VoiceCommandException {
        if (!nlpConfig.isNeedPunctuation()) {
            // \pP removes every Unicode punctuation character, so "打开，灯。" becomes "打开灯".
            query = query.replaceAll("\\pP", "");
            log.info("nlp =====> : punctuation deleted，query=[{}]", query);
        }
        NlpQueryRequest request = new NlpQueryRequest();
        request.setBotId(nlpConfig.getBotId());
        NlpQueryRequest.OneQueryParam oneQueryParam = new NlpQueryRequest.OneQueryParam(query);
        request.setParam(new NlpQueryRequest.Param(1));
        request.setData(oneQueryParam);
        // Each NLP request gets a fresh random log id.
        request.setLogId(UUID.randomUUID().toString());
        NlpQueryResponse nlpQueryResponse = nlpHttpClient.sendRequest(request);
        // Any code other than NLP_SUCCESS_CODE throws before onNlp, so the push step is skipped.
        if (nlpQueryResponse.getCode() != Constant.NLP_SUCCESS_CODE) {
            throw new VoiceCommandException(Errors.NLP_REQUEST_ERROR);
        }
        // NLP结果
        callback.onNlp(nlpQueryResponse);
        return nlpQueryResponse;
    }

    private PushCommandResponse handlePushCommandRequest(NlpQueryResponse result) {
        // When push is disabled this returns null, which handleTextCommand does not count as a
        // failure.
        if (!pushCommandConfig.isEnabled()) {
            log.info("no need to push command!");
            return null;
        }
        PushCommandRequest pushCommandRequest = result.toPushCommandRequest();
        // The recorded data always comes from the push config, not from the NLP result.
        pushCommandRequest.setRecordedData(pushCommandConfig.getRecordedData());
        PushCommandResponse response = pushCommandClient.sendRequest(pushCommandRequest);
        // onPushCommand fires only for a non-null response; a null is returned to the caller
        // unchanged.
        if (response != null) {
            callback.onPushCommand(response);
        }
        return response;
    }

    public ExecutorService getExecutors() {
        // Returns the current session's pool; WebProxyWebSocket submits each result message to it.
        return executors;
    }

    /**
     * Adapts the WebSocket callbacks to the service: text messages become pool tasks, while
     * opening, closing and errors are only printed. Closing changes no status, because the
     * consumer notices it by polling isOpen.
     */
    public static class WebProxyWebSocket extends WebSocketClient {

        AsrWebsocketVoiceCommandService service = null;

        public WebProxyWebSocket(URI serverUri, AsrWebsocketVoiceCommandService service) {
            super(serverUri);
            this.service = service;
        }

        @Override
        public void onOpen(ServerHandshake handshakedata) {
            System.out.println("asr connected");
        }

        @Override
        public void onMessage(String message) {
            log.info("get origin message => {}", message);
            try {
                AsrWebsocketMessage result = JacksonUtil.readValue(message, AsrWebsocketMessage.class);
                // Messages arrive only while the socket is open, and the consumer shuts the pool
                // down only after the socket is closed, so in a normal session the pool still
                // accepts them.
                service.getExecutors().submit(() -> service.handleAsrResult(result.toRecognitionResult()));
            } catch (VoiceCommandException e) {
                // A message that fails to parse is logged and dropped, and no error reaches the
                // callback.
                log.warn("json read value failed");
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            System.out.println("asr disconnected");
        }

        @Override
        public void onError(Exception ex) {
            // Errors are only printed here. The consumer finds out about a dropped connection
            // through isOpen or a failed send.
            ex.printStackTrace();
        }
    }
}
