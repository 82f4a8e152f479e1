package application;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import javafx.animation.Animation;
import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Test helper: runs the real game on the JavaFX thread in the test working folder, which links res/.
 */
class Fx {

	static {
		try {
			Path res = Paths.get("res");
			if (!Files.exists(res))
				Files.createSymbolicLink(res, Paths.get("../../res"));
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		Platform.startup(() -> { });
		Platform.setImplicitExit(false);
	}

	static <T> T call(Callable<T> c) {
		FutureTask<T> t = new FutureTask<>(c);
		Platform.runLater(t);
		try {
			return t.get();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	static void run(Runnable r) {
		call(() -> { r.run(); return null; });
	}

	static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 30000;
		while (!call(cond::getAsBoolean)) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			try {
				Thread.sleep(50);
			} catch (InterruptedException ex) { }
		}
	}

	/** Closes every window and removes the files the game writes. */
	static void clean() {
		run(() -> {
			for (Window w : new ArrayList<>(Window.getWindows()))
				((Stage) w).close();
		});
		new File(Game.statFileName).delete();
		new File(Game.gameFileName).delete();
	}

	/** Starts the game as Main does and waits until the deck is spread or the saved game is back. */
	static MainPane open(String arg) {
		MainPane m = call(() -> {
			Stage s = new Stage();
			MainPane p = new MainPane(arg, s);
			s.setScene(new Scene(p, p.pSize.width, p.pSize.height));
			s.show();
			return p;
		});
		boolean restart = m.G.restart;
		waitFor(() -> restart ? idle(m) : m.newBtn.isVisible());
		return m;
	}

	/** True while a game is played and no animation runs. */
	static boolean idle(MainPane m) {
		Game g = m.G;
		return g.game_state == Game.PLAYING && g.eTimer.getStatus() == Animation.Status.RUNNING
				&& g.mTimer.getStatus() != Animation.Status.RUNNING && g.dealTimer.getStatus() != Animation.Status.RUNNING;
	}

	/** Presses the New game button and waits for the deal to end. */
	static MainPane deal(MainPane m) {
		press(m.newBtn, MouseButton.PRIMARY);
		waitFor(() -> idle(m));
		return m;
	}

	static void press(Node n, MouseButton b) {
		mouse(n, MouseEvent.MOUSE_PRESSED, b);
	}

	static void mouse(Node n, EventType<MouseEvent> type, MouseButton b) {
		run(() -> Event.fireEvent(n, event(type, b)));
	}

	static MouseEvent event(EventType<MouseEvent> type, MouseButton b) {
		return new MouseEvent(type, 1, 1, 1, 1, b, 1, false, false, false, false,
				b == MouseButton.PRIMARY, false, b == MouseButton.SECONDARY, false, false, true, null);
	}

	/** Plays a pyramid card by clicking it and waits for its move to end. */
	static void play(MainPane m, Card c) {
		press(c, MouseButton.PRIMARY);
		waitFor(() -> idle(m) || m.G.game_state != Game.PLAYING);
	}

	/** Draws from the bank by clicking its top card. */
	static void draw(MainPane m) {
		press(m.G.bank.get(m.G.bank.size() - 1), MouseButton.PRIMARY);
	}

	/** A pyramid card that may be played now, or null. */
	static Card playable(MainPane m) {
		return call(() -> {
			for (Card c : m.B.pyra)
				if (c != null && c.moveable)
					return c;
			return null;
		});
	}
}
