/*
 * Drives the real game through the Fx helpers to check how games end and how results are kept: a
 * win, a loss with an empty bank, giving up, the statistics window and its reset, the bookkeeping
 * of recordState, the score clips and SoundPlayer. Game state is changed and read on the JavaFX
 * thread with run, call and waitFor, since moves and game ends finish asynchronously. clean runs
 * before and after each test, so no window or written file carries over from one test into the
 * next.
 */
package application;

import static application.Fx.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.media.MediaPlayer;
import javafx.stage.Window;

class EndTest {

	@BeforeEach
	@AfterEach
	void tidy() {
		clean();
	}

	@Test
	void aWonGameIsScoredShownAndOffersANewGame() {
		MainPane m = deal(open(""));
		Game g = m.G;
		// the last pyramid card is played
		run(() -> { g.cardsLeft = 0; g.checkForMoves(); });
		waitFor(() -> g.game_state == Game.GAMEOVER);
		assertEquals(1, g.wins);
		assertEquals(230, g.lastScore);
		assertEquals("1", g.wlTrend);
		assertTrue(m.statDlg.isShowing());
		assertEquals(m.T.get(70), m.statDlg.result.getText());
		assertEquals("230", m.statDlg.a1.getText());
		// One win in one game: 1 * 100 / 1 = 100.
		assertEquals("100 %", m.statDlg.s3.getText());
		assertTrue(m.video.getSource().contains("/win"));
		assertFalse(m.navPanel.isVisible() || m.quitBtn.isVisible());
		// OK after a game end spreads the deck again, which ends with the New game button visible,
		// so the test waits for that button.
		press(m.statDlg.OKBtn, MouseButton.PRIMARY);
		assertFalse(m.statDlg.isShowing());
		waitFor(() -> m.newBtn.isVisible());
		assertEquals(" " + m.T.get(7), m.message.getText());
	}

	@Test
	void anEmptyBankWithNoMoveLosesTheGame() {
		MainPane m = deal(open(""));
		Game g = m.G;
		// With an empty bank and dumpVal -1, no card value can be one away from the dump, so no
		// move is left.
		run(() -> { g.bank.clear(); g.dumpVal = -1; g.checkForMoves(); });
		waitFor(() -> g.game_state == Game.GAMEOVER);
		assertEquals(1, g.losses);
		assertEquals(-1, g.currStreak);
		assertEquals(m.T.get(71), m.statDlg.result.getText());
		assertTrue(m.video.getSource().contains("/lose"));
	}

	@Test
	void giveUpAsksThenCountsTheGameAsLost() {
		MainPane m = deal(open(""));
		for (ButtonType answer : new ButtonType[] { ButtonType.CANCEL, ButtonType.OK }) {
			// runLater is used rather than run because the test thread must not wait for this
			// handler; that way it can find and answer the question window itself.
			Platform.runLater(() -> Event.fireEvent(m.quitBtn, event(MouseEvent.MOUSE_PRESSED, MouseButton.PRIMARY)));
			waitFor(() -> alert() != null);
			run(() -> ((Button) alert().lookupButton(answer)).fire());
			waitFor(() -> alert() == null);
			if (answer == ButtonType.CANCEL)
				assertEquals(Game.PLAYING, m.G.game_state);
		}
		waitFor(() -> m.G.game_state == Game.GAMEOVER);
		assertEquals(1, m.G.losses);
		assertTrue(m.statDlg.isShowing());
	}

	static DialogPane alert() {
		for (Window w : Window.getWindows())
			if (w.getScene().getRoot() instanceof DialogPane)
				return (DialogPane) w.getScene().getRoot();
		return null;
	}

	@Test
	void statisticsFromTheButtonAndReset() {
		MainPane m = open("");
		Game g = m.G;
		g.wins = 3; g.losses = 1; g.lastScore = 40; g.highScore = 90; g.winStreak = 2; g.lossStreak = 1;
		g.currStreak = 2; g.wlTrend = "1011";
		press(m.statBtn, MouseButton.PRIMARY);
		DialogStat d = m.statDlg;
		assertTrue(d.isShowing());
		assertEquals("", d.result.getText());
		assertEquals("90", d.a2.getText());
		// 3 wins in 4 games: 300 / 4 = 75.
		assertEquals("75 %", d.s3.getText());
		assertEquals("2", d.h3.getText());
		assertEquals("1011", d.trend.getText());
		press(d.resetBtn, MouseButton.PRIMARY);
		assertEquals(0, g.wins + g.losses + g.lastScore + g.highScore + g.winStreak + g.lossStreak + g.currStreak);
		assertEquals("", g.wlTrend);
		assertEquals("0 %", d.s3.getText());
		press(d.OKBtn, MouseButton.PRIMARY);
		assertFalse(d.isShowing());
	}

	@Test
	void recordStateKeepsStreaksHighScoreAndTrend() {
		MainPane m = open("");
		Game g = m.G;
		int[][] games = { {3, 5}, {3, 2}, {2, 0}, {2, 0}, {2, 0}, {3, 1}, {3, 9} };	// state, bank cards
		// a win adds to the score of the wins before it, a loss sets it to 0
		boolean[] high = { false, true, false, false, false, false, true };
		for (int i = 0; i < games.length; i++) {
			int[] r = games[i];
			run(() -> {
				g.bank.clear();
				for (int k = 0; k < r[1]; k++) g.bank.add(g.origdeck.get(k));
				g.game_state = r[0];
				g.recordState();
			});
			if (r[0] == Game.WIN) assertEquals(high[i], g.newHigh, "game " + i);
		}
		// The seven results give four wins, three losses, longest streaks of two wins and three
		// losses, and a current streak of two.
		assertEquals("1100011", g.wlTrend);
		assertEquals(4, g.wins);
		assertEquals(3, g.losses);
		assertEquals(2, g.winStreak);
		assertEquals(3, g.lossStreak);
		assertEquals(2, g.currStreak);
		assertEquals(100, g.highScore);
		assertEquals(100, g.lastScore);
		// A hundred more calls leave the trend at 100 characters, so it never grows past that
		// length.
		run(() -> { for (int i = 0; i < 100; i++) g.recordState(); });
		assertEquals(100, g.wlTrend.length());
	}

	@Test
	void scoreClipsAlternateAndStopOnAClick() {
		MainPane m = open("");
		press(m.scorePanel, MouseButton.PRIMARY);
		assertTrue(m.mediaView.isVisible());
		assertTrue(m.video.getSource().contains("/win"));
		waitFor(() -> m.mediaPlayer.getStatus() == MediaPlayer.Status.PLAYING);
		press(m.mediaView, MouseButton.PRIMARY);
		waitFor(() -> !m.mediaView.isVisible());
		press(m.scorePanel, MouseButton.PRIMARY);
		assertTrue(m.video.getSource().contains("/lose"));
	}

	@Test
	void soundsPlayOnTheirOwnThread() {
		SoundPlayer s = new SoundPlayer("res/sounds/", new String[] { "T", "none" });
		// With wait, the thread has ended when play returns, even for a missing file, whose error
		// is caught inside the thread.
		assertFalse(s.play(0, true, -12.5f).isAlive());
		assertFalse(s.play(1, true, 0f).isAlive());
		assertTrue(new File("res/sounds/T.wav").exists());
	}
}
