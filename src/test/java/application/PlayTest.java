/*
 * Plays real deals through the Fx helpers and checks the rules of the board: the spread before a
 * game, the deal into 28 pyramid slots with a bank and a dump, drawing, playing a card one away in
 * value, uncovering, the king and ace option, peeking with the right button, the joker, the
 * face-up deal, and the undo and redo buttons. Most steps are mouse presses on the real nodes;
 * some call Game methods inside run to reach a position at once.
 */
package application;

import static application.Fx.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

class PlayTest {

	@BeforeEach
	@AfterEach
	void tidy() {
		clean();
	}

	@Test
	void startShowsTheWindowAndSpreadsTheDeck() {
		MainPane m = open("TEST");
		assertTrue(m.G.test);
		assertNotNull(m.bgImage.getImage());
		assertFalse(m.bgImage.getImage().isError());
		assertTrue(m.getChildren().containsAll(List.of(m.iconPanel, m.logo, m.B, m.message, m.scorePanel)));
		assertFalse(m.logo.getImage().isError());
		assertEquals(52, m.G.origdeck.size());
		assertFalse(m.G.origdeck.get(0).getImage().isError());
		// the last card lies at the right foot of the spread
		Card c = m.G.origdeck.get(51);
		assertEquals(590, c.getLayoutX());
		assertEquals(97, c.getLayoutY());
		assertFalse(m.quitBtn.isVisible());
		assertEquals(" " + m.T.get(7), m.message.getText());
	}

	@Test
	void newGameDealsTheThreePeaks() {
		MainPane m = deal(open(""));
		Game g = m.G;
		assertEquals(Integer.toString(g.gamenr), m.scorePanel.gamenr.getText());
		// Slots 0 to 17 are dealt face down, and slots 18 to 27, the bottom row of ten, face up.
		for (int i = 0; i < 28; i++)
			assertEquals(i >= 18, m.B.pyra[i].turned, "slot " + i);
		// 28 cards in the pyramid, 1 on the dump and 23 in the bank make up the 52 cards.
		assertEquals(28, g.cardsLeft);
		assertEquals(1, g.dump.size());
		assertEquals(23, g.bank.size());
		assertEquals("23", m.scorePanel.bank.getText());
		assertEquals(g.dump.get(0).value, g.dumpVal);
		assertTrue(m.quitBtn.isVisible() && m.navPanel.isVisible() && !m.newBtn.isVisible());
	}

	@Test
	void drawTurnsTheTopBankCardOntoTheDump() {
		MainPane m = deal(open(""));
		Game g = m.G;
		// The top bank card is the last of the 23, at index 22.
		Card top = g.bank.get(22);
		draw(m);
		assertSame(top, g.dump.get(1));
		assertTrue(top.turned);
		assertEquals(top.value, g.dumpVal);
		assertEquals("22", m.scorePanel.bank.getText());
		assertEquals(" " + m.T.get(24), m.message.getText());
		// getOneCard empties the bank down to one card without clicks; drawing that last card
		// shows text 23.
		run(() -> { while (g.bank.size() > 1) g.getOneCard(); });
		draw(m);
		assertEquals(" " + m.T.get(23), m.message.getText());
	}

	@Test
	void aCardOneHigherOrLowerMovesToTheDump() {
		MainPane m = deal(open(""));
		Game g = m.G;
		while (playable(m) == null)
			draw(m);
		Card c = playable(m);
		int markers = call(() -> (int) Arrays.stream(m.B.markers).filter(v -> v.isVisible()).count());
		assertEquals(call(() -> (int) Arrays.stream(m.B.pyra).filter(p -> p != null && p.moveable).count()), markers);
		assertEquals(1, Math.abs(c.value - g.dumpVal));
		play(m, c);
		assertSame(c, g.dump.get(g.dump.size() - 1));
		assertNull(m.B.pyra[c.dnr]);
		assertEquals(27, g.cardsLeft);
		// a free card that does not fit stays
		Card other = call(() -> {
			for (int i = 18; i < 28; i++)
				if (m.B.pyra[i] != null && Math.abs(m.B.pyra[i].value - g.dumpVal) != 1)
					return m.B.pyra[i];
			return null;
		});
		press(other, MouseButton.PRIMARY);
		assertSame(other, m.B.pyra[other.dnr]);
		assertEquals('P', other.heap);
	}

	@Test
	void removingBothCoveringCardsTurnsACardUp() {
		MainPane m = deal(open(""));
		Game g = m.G;
		// Slots 18 and 19 both cover slot 9: it turns up only when the second of them is gone, and
		// slot 10 stays face down.
		run(() -> g.cardFromPyra(m.B.pyra[18]));
		assertFalse(m.B.pyra[9].turned);
		run(() -> g.cardFromPyra(m.B.pyra[19]));
		assertTrue(m.B.pyra[9].turned);
		assertFalse(m.B.pyra[10].turned);
	}

	@Test
	void kingAndAceConnectOnlyWithThatSetting() {
		MainPane m = deal(open(""));
		Game g = m.G;
		Card c = m.B.pyra[20];
		// dumpVal is picked so that c does not fit by one: a king meets 1, an ace meets 13, and
		// any other value v meets v + 5, so 4 meets 9. With fteenSw on, a king or an ace becomes
		// playable while other cards stay unplayable.
		run(() -> { g.dumpVal = c.value == 13 ? 1 : c.value == 1 ? 13 : c.value + 5; g.checkForMoves(); });
		assertFalse(c.moveable);
		run(() -> { g.fteenSw = true; g.checkForMoves(); });
		assertEquals(c.value == 1 || c.value == 13, c.moveable);
	}

	@Test
	void peekShowsAFaceDownCardWhileHeld() {
		MainPane m = deal(open(""));
		Card c = m.B.pyra[0];
		// Holding the right button shows the card face up; releasing the button turns it back.
		press(c, MouseButton.SECONDARY);
		assertTrue(c.turned);
		mouse(c, MouseEvent.MOUSE_RELEASED, MouseButton.SECONDARY);
		assertFalse(c.turned);
		// a face-up card stays up
		Card up = m.B.pyra[18];
		press(up, MouseButton.SECONDARY);
		mouse(up, MouseEvent.MOUSE_RELEASED, MouseButton.SECONDARY);
		assertTrue(up.turned);
	}

	static void assertOnlyTheBottomRowPlayable(MainPane m) {
		for (int i = 0; i < 28; i++)
			assertEquals(i >= 18, m.B.pyra[i].moveable, "slot " + i);
	}

	@Test
	void jokerTakesAnyFreeCardOnce() {
		MainPane m = open("");
		// Set before the deal because the joker is only dealt then.
		m.G.wildSw = true;
		deal(m);
		Game g = m.G;
		assertTrue(m.B.joker.isVisible());
		press(m.B.joker, MouseButton.PRIMARY);
		assertTrue(g.jokerOn);
		assertEquals(m.B.dumpX, m.B.joker.getLayoutX());
		assertOnlyTheBottomRowPlayable(m);
		// drawing waits while the joker lies on the dump
		draw(m);
		assertEquals(23, g.bank.size());
		// A bottom-row card that would not fit by value, so only the joker lets it be played.
		Card c = call(() -> {
			for (int i = 18; i < 28; i++)
				if (Math.abs(m.B.pyra[i].value - g.dumpVal) != 1)
					return m.B.pyra[i];
			return null;
		});
		play(m, c);
		assertSame(c, g.dump.get(1));
		assertFalse(g.jokerOn);
		assertFalse(m.B.joker.isVisible());
		assertEquals(m.T.get(18), m.scorePanel.joker.getText());
	}

	@Test
	void faceUpDealLeavesCoveredCardsUnplayable() {
		MainPane m = open("");
		m.G.faceSw = true;
		deal(m);
		Game g = m.G;
		for (int i = 0; i < 28; i++)
			assertTrue(m.B.pyra[i].turned);
		// Even face up, with a fitting dump value and the joker on, a covered card stays
		// unplayable.
		run(() -> { g.dumpVal = m.B.pyra[0].value + 1; g.jokerOn = true; g.checkForMoves(); });
		assertOnlyTheBottomRowPlayable(m);
	}

	@Test
	void navigatorUndoesAndRedoesMoves() {
		MainPane m = deal(open(""));
		Game g = m.G;
		Navigator n = m.navPanel;
		draw(m);
		draw(m);
		Card d2 = g.dump.get(2);
		assertTrue(n.forwardBtn.isDisable() && !n.backBtn.isDisable() && n.gomarkBtn.isDisable());
		press(n.backBtn, MouseButton.PRIMARY);
		assertEquals(2, g.dump.size());
		assertEquals(22, g.bank.size());
		// Back puts the second drawn card on top of the bank again, face down.
		assertSame(d2, g.bank.get(21));
		assertFalse(d2.turned);
		assertFalse(n.forwardBtn.isDisable());
		press(n.markBtn, MouseButton.PRIMARY);
		assertEquals(1, g.markNr);
		assertFalse(n.gomarkBtn.isDisable());
		press(n.forwardBtn, MouseButton.PRIMARY);
		assertSame(d2, g.dump.get(2));
		assertEquals(21, g.bank.size());
		assertTrue(n.forwardBtn.isDisable() && n.resumeBtn.isDisable());
		press(n.gomarkBtn, MouseButton.PRIMARY);
		assertEquals(2, g.dump.size());
		assertEquals("22", m.scorePanel.bank.getText());
		// a new move drops what could be redone
		draw(m);
		assertTrue(n.forwardBtn.isDisable() && n.resumeBtn.isDisable());
		while (playable(m) == null)
			draw(m);
		Card c = playable(m);
		play(m, c);
		int moves = g.moveList.size();
		press(n.resetBtn, MouseButton.PRIMARY);
		// Undoing all moves also takes back the first dump card: 0 cards on the dump, 24 in the
		// bank and 28 in the pyramid.
		assertEquals(0, g.dump.size());
		assertEquals(24, g.bank.size());
		assertEquals(28, g.cardsLeft);
		assertSame(c, m.B.pyra[c.dnr]);
		assertNull(playable(m));
		assertTrue(n.backBtn.isDisable() && n.resetBtn.isDisable());
		press(n.resumeBtn, MouseButton.PRIMARY);
		// Resume redoes every move, leaving moveNr at the last index of moveList.
		assertEquals(moves - 1, g.moveNr);
		assertSame(c, g.dump.get(g.dump.size() - 1));
		assertNull(m.B.pyra[c.dnr]);
		assertEquals(27, g.cardsLeft);
	}

	@Test
	void aCardCoveredAgainByUndoIsNotPlayable() {
		MainPane m = deal(open(""));
		Game g = m.G;
		Card c18 = m.B.pyra[18];
		// Removes slots 18 and 19 directly and gives the dump a value one below slot 9, so slot 9
		// becomes playable.
		run(() -> { g.cardFromPyra(c18); g.cardFromPyra(m.B.pyra[19]); g.dumpVal = m.B.pyra[9].value + 1; g.checkForMoves(); });
		assertTrue(m.B.pyra[9].moveable);
		// Putting slot 18 back covers slot 9 again, which turns it face down and makes it
		// unplayable.
		run(() -> { g.cardToPyra(c18, false); g.checkForMoves(); });
		assertFalse(m.B.pyra[9].turned);
		assertFalse(m.B.pyra[9].moveable);
	}
}
