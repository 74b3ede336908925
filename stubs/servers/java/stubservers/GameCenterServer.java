/*
 * Stand-in for the game center server of the WebNet SDK (a server that can't be had). Commands
 * are POST <base>/<command>?sid=<session id>, the body the JCE bytes of the request struct, the
 * reply the JCE bytes of the reply struct. The user is the one whose session id is in the query.
 * An HTML update html-<version>.zip in the folder is offered by update (the highest version) and
 * served under <base>/ with Range support. What the server keeps is public, for the tests.
 */
package stubservers;

import com.qq.WapGame.GetDataResponse;
import com.qq.WapGame.GetMessageResponse;
import com.qq.WapGame.IdItem;
import com.qq.WapGame.LoginStateRequest;
import com.qq.WapGame.LoginStateResponse;
import com.qq.WapGame.ReportGameRequest;
import com.qq.WapGame.ReportGpsRequest;
import com.qq.WapGame.ReportInstallRequest;
import com.qq.WapGame.ReportInstallResponse;
import com.qq.WapGame.ReportRequestData;
import com.qq.WapGame.ResultItem;
import com.qq.WapGame.ScoreItem;
import com.qq.WapGame.UpdateDataRequest;
import com.qq.WapGame.UpdateDataResponse;
import com.qq.WapGame.UpdateImageRequest;
import com.qq.WapGame.UpdateImageResponse;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameCenterServer extends StubServer {
    /** The port of the app's game center setting, http://127.0.0.1:18083/webnet. */
    public static final int PORT = 18083;
    public static final String BASE = "/webnet";
    private static final Pattern UPDATE_ZIP = Pattern.compile("html-(\\d+)\\.zip");

    /** Session id to uin, one session id per logged-in user. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Per uin: the highest score per kind. */
    public final Map<String, Map<Short, Integer>> scores = new ConcurrentHashMap<>();
    public final Map<String, Set<Short>> deletedIds = new ConcurrentHashMap<>();
    public final Map<String, String> localData = new ConcurrentHashMap<>();
    /** Per uin: the number of messages waiting, answered by getMsg. */
    public final Map<String, Integer> waitingMessages = new ConcurrentHashMap<>();
    public final List<ReportInstallRequest> installReports = new CopyOnWriteArrayList<>();
    public final List<ReportGameRequest> gameReports = new CopyOnWriteArrayList<>();
    public final List<ReportGpsRequest> gpsReports = new CopyOnWriteArrayList<>();
    public final List<ReportRequestData> bugReports = new CopyOnWriteArrayList<>();
    private int lastUin = 10000;

    private GameCenterServer(File folder) throws IOException {
        super(PORT, folder);
        server.createContext(BASE + "/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(BASE.length() + 1);
            if (!exchange.getRequestMethod().equals("POST")) {
                sendFile(exchange, name);
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            String uin = sessions.get(query(exchange).getOrDefault("sid", ""));
            JceStruct reply;
            switch (name) {
            case "update":
                reply = login(read(new LoginStateRequest(), body));
                break;
            case "updateData":
                reply = updateData(read(new UpdateDataRequest(), body), uin);
                break;
            case "getMsg":
                GetMessageResponse messages = new GetMessageResponse();
                messages.status = uin == null ? -2 : 0;
                messages.values = uin == null ? Map.of()
                        : Map.of("newMailNum", waitingMessages.getOrDefault(uin, 0));
                reply = messages;
                break;
            case "reportInstall":
                installReports.add(read(new ReportInstallRequest(), body));
                reply = new ReportInstallResponse(); // status 0
                break;
            case "reportPlayerGame":
                gameReports.add(read(new ReportGameRequest(), body));
                reply = null;
                break;
            case "ReportPlayerGps":
                gpsReports.add(read(new ReportGpsRequest(), body));
                reply = null;
                break;
            case "reportBug":
                bugReports.add(read(new ReportRequestData(), body));
                reply = null;
                break;
            case "updateImg":
                byte[] image = read(new UpdateImageRequest(), body).getImageData();
                UpdateImageResponse uploaded = new UpdateImageResponse();
                uploaded.status = uin == null ? -2 : image == null || image.length == 0 ? -1 : 0;
                reply = uploaded;
                break;
            default:
                send(exchange, 404, new byte[0]);
                return;
            }
            send(exchange, 200, reply == null ? new byte[0] : reply.toByteArray());
        });
        startServing();
    }

    public static GameCenterServer start(File folder) throws IOException {
        return new GameCenterServer(folder);
    }

    public void addMessages(String uin, int count) {
        waitingMessages.merge(uin, count, Integer::sum);
    }

    private LoginStateResponse login(LoginStateRequest request) {
        LoginStateResponse reply = new LoginStateResponse();
        String uin = request.getUin();
        reply.uin = uin == null || uin.isEmpty() ? String.valueOf(++lastUin) : uin;
        reply.sid = "sid-" + reply.uin;
        sessions.put(reply.sid, reply.uin);
        reply.nickName = "Player " + reply.uin;
        reply.message = "";
        int version = -1;
        for (String name : folder.list()) {
            Matcher matcher = UPDATE_ZIP.matcher(name);
            if (matcher.matches()) {
                version = Math.max(version, Integer.parseInt(matcher.group(1)));
            }
        }
        reply.version = version < 0 ? "" : String.valueOf(version);
        reply.downloadUrl = version < 0 ? "" : "http://127.0.0.1:" + PORT + BASE + "/html-" + version + ".zip";
        return reply;
    }

    /** A GetDataRequest holds only the two counts, so it reads as an upload without a version. */
    private JceStruct updateData(UpdateDataRequest request, String uin) {
        if (request.getVersion() == null) {
            return uin == null ? new GetDataResponse(-2, null)
                    : new GetDataResponse(0, localData.getOrDefault(uin, ""));
        }
        if (uin == null) {
            return new UpdateDataResponse((short) -2, null, null, (short) 0);
        }
        ArrayList<ResultItem> scoreResults = new ArrayList<>();
        for (ScoreItem score : request.getScoreList()) {
            scores.computeIfAbsent(uin, key -> new ConcurrentHashMap<>())
                    .merge(score.getKind(), score.getValue(), Math::max);
            scoreResults.add(new ResultItem(score.getKind(), (short) 0, String.valueOf(score.getTimestamp())));
        }
        ArrayList<ResultItem> idResults = new ArrayList<>();
        for (IdItem id : request.getIdList()) {
            deletedIds.computeIfAbsent(uin, key -> ConcurrentHashMap.newKeySet()).add(id.getId());
            idResults.add(new ResultItem(id.getId(), (short) 0, String.valueOf(id.getTimestamp())));
        }
        if (!request.getLocalData().isEmpty()) {
            localData.put(uin, request.getLocalData());
        }
        return new UpdateDataResponse((short) 0, scoreResults, idResults, (short) 0);
    }

    private static <T extends JceStruct> T read(T struct, byte[] body) {
        struct.readFrom(new JceInputStream(body));
        return struct;
    }
}
