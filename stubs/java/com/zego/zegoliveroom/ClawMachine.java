// Stand-in for the claw machine at the far end of the Zego room (not part of the Zego SDK; it lives beside the
// ZegoLiveRoom stand-in). There is one machine per Zego user ID (the equipment's topic id), made on first use. It gets
// the custom commands ZegoLiveRoom.sendCustomCommand sends to that user, and answers each player through the player's
// room callback (onRecvCustomCommand), the way the app's CatchDollActivity expects a machine to.
//
// Messages are JSON objects {code, messagCode, message, sendTopic, information, additionalCode}; a player is known by
// the sendTopic of its commands. What the machine does with each code:
//   207 join the queue     -> 207, message = JSON list [{userID, userName}] of the queue from its head down to this
//                             player (its size is the player's place), information echoed; then, if the machine is
//                             free and the player is first, 206 (your turn).
//   203 start / play again -> 203 when the player is first and was offered the turn (206) or has just finished (205);
//                             the claw goes back home (0, 0). Otherwise -203.
//   209 control            -> information holds {control, id, topic, down}; only the playing player's controls count:
//                             0 forward (y + 1), 1 backward (y - 1), 2 left (x - 1), 3 right (x + 1), each one step,
//                             kept within -LIMIT..LIMIT; 5 (button released) does nothing; 4 grabs: 205 with
//                             message {"topic": player, "success": 1 or 0}, 1 exactly when the claw is on the doll.
//                             getLastControl() tells the last control code that counted.
//   219 / 208 leave        -> the player leaves the queue; if it was first, the next player is offered 206.
// The doll sits at (DEFAULT_DOLL_X, DEFAULT_DOLL_Y) unless a test moves it. Nothing here is random.
package com.zego.zegoliveroom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ClawMachine {

    public static final int DEFAULT_DOLL_X = 2;
    public static final int DEFAULT_DOLL_Y = 1;
    /** The claw moves within -LIMIT..LIMIT on each axis; home is (0, 0). */
    public static final int LIMIT = 5;

    private static final Map<String, ClawMachine> MACHINES = new HashMap<>();

    private enum State { FREE, TURN_OFFERED, PLAYING, FINISHED }

    private static final class Player {
        final String topic;
        ZegoLiveRoom room;

        Player(String topic, ZegoLiveRoom room) {
            this.topic = topic;
            this.room = room;
        }
    }

    private final String userID;
    private final List<Player> queue = new ArrayList<>();
    private State state = State.FREE;
    private int clawX;
    private int clawY;
    private int dollX = DEFAULT_DOLL_X;
    private int dollY = DEFAULT_DOLL_Y;
    private int lastControl = -1;

    private ClawMachine(String userID) {
        this.userID = userID;
    }

    /** The machine behind the Zego user userID (the equipment's topic id). */
    public static ClawMachine get(String userID) {
        synchronized (MACHINES) {
            ClawMachine machine = MACHINES.get(userID);
            if (machine == null) {
                machine = new ClawMachine(userID);
                MACHINES.put(userID, machine);
            }
            return machine;
        }
    }

    /** Every machine drops the players that joined from room (called when the room logs out). */
    static void forgetRoom(ZegoLiveRoom room) {
        List<ClawMachine> machines;
        synchronized (MACHINES) {
            machines = new ArrayList<>(MACHINES.values());
        }
        for (ClawMachine machine : machines) {
            machine.dropRoom(room);
        }
    }

    public synchronized void setDollPosition(int x, int y) {
        dollX = x;
        dollY = y;
    }

    public synchronized int getDollX() {
        return dollX;
    }

    public synchronized int getDollY() {
        return dollY;
    }

    public synchronized int getClawX() {
        return clawX;
    }

    public synchronized int getClawY() {
        return clawY;
    }

    /** The control code of the last control the playing player sent (-1: none yet). */
    public synchronized int getLastControl() {
        return lastControl;
    }

    /** One custom command sent to this machine from room by the Zego user fromUserID. */
    synchronized void receive(ZegoLiveRoom room, String fromUserID, String content) {
        JSONObject command;
        try {
            command = new JSONObject(content);
        } catch (JSONException e) {
            return;
        }
        String topic = text(command, "sendTopic");
        if (topic == null) {
            topic = fromUserID;
        }
        if (topic == null) {
            return;
        }
        switch (command.optInt("messagCode")) {
            case 207:
                join(room, topic, text(command, "information"));
                break;
            case 203:
                start(room, topic);
                break;
            case 209:
                control(topic, text(command, "information"));
                break;
            case 219:
            case 208:
                leave(topic);
                break;
            default:
                break;
        }
    }

    private void join(ZegoLiveRoom room, String topic, String information) {
        // A player asking again (for example after a restart) goes to the back of the queue as a new player.
        leave(topic);
        Player player = new Player(topic, room);
        queue.add(player);
        JSONArray users = new JSONArray();
        for (Player p : queue) {
            JSONObject user = new JSONObject();
            try {
                user.put("userID", p.topic);
                user.put("userName", p.topic);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            users.put(user);
        }
        send(room, 207, users.toString(), information);
        offerTurn();
    }

    private void start(ZegoLiveRoom room, String topic) {
        Player first = queue.isEmpty() ? null : queue.get(0);
        if (first != null && first.topic.equals(topic)
                && (state == State.TURN_OFFERED || state == State.FINISHED)) {
            first.room = room;
            state = State.PLAYING;
            clawX = 0;
            clawY = 0;
            send(room, 203, null, null);
        } else {
            send(room, -203, null, null);
        }
    }

    private void control(String topic, String information) {
        if (state != State.PLAYING || !queue.get(0).topic.equals(topic) || information == null) {
            return;
        }
        int control;
        try {
            control = new JSONObject(information).optInt("control", -1);
        } catch (JSONException e) {
            return;
        }
        lastControl = control;
        switch (control) {
            case 0:
                clawY = Math.min(LIMIT, clawY + 1);
                break;
            case 1:
                clawY = Math.max(-LIMIT, clawY - 1);
                break;
            case 2:
                clawX = Math.max(-LIMIT, clawX - 1);
                break;
            case 3:
                clawX = Math.min(LIMIT, clawX + 1);
                break;
            case 4:
                state = State.FINISHED;
                boolean success = clawX == dollX && clawY == dollY;
                JSONObject result = new JSONObject();
                try {
                    result.put("topic", topic);
                    result.put("success", success ? 1 : 0);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                send(queue.get(0).room, 205, result.toString(), null);
                break;
            default:
                break;
        }
    }

    private void leave(String topic) {
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).topic.equals(topic)) {
                queue.remove(i);
                if (i == 0) {
                    firstLeft();
                }
                return;
            }
        }
    }

    private synchronized void dropRoom(ZegoLiveRoom room) {
        boolean firstLeft = !queue.isEmpty() && queue.get(0).room == room;
        Iterator<Player> it = queue.iterator();
        while (it.hasNext()) {
            if (it.next().room == room) {
                it.remove();
            }
        }
        if (firstLeft) {
            firstLeft();
        }
    }

    private void firstLeft() {
        state = State.FREE;
        clawX = 0;
        clawY = 0;
        offerTurn();
    }

    private void offerTurn() {
        if (state == State.FREE && !queue.isEmpty()) {
            state = State.TURN_OFFERED;
            send(queue.get(0).room, 206, null, null);
        }
    }

    private void send(ZegoLiveRoom room, int messagCode, String message, String information) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("code", 1);
            reply.put("messagCode", messagCode);
            reply.put("sendTopic", userID);
            if (message != null) {
                reply.put("message", message);
            }
            if (information != null) {
                reply.put("information", information);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        room.deliverCustomCommand(userID, userID, reply.toString());
    }

    private static String text(JSONObject object, String key) {
        Object value = object.opt(key);
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }
}
