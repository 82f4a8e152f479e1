/*
 * JUnit tests drive the TriPeaksFX window through the Fx helpers and check both the Game fields
 * and the nodes they show. Each test opens a MainPane, acts by pressing nodes or by calling
 * methods inside run, and asserts the result. The settings and save tests then open a second pane
 * to check that a later start reads back what was written. The files that the Game class names are
 * shared between opens within a test.
 */
package application;

import static application.Fx.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;

class SettingsTest {

	/**
	 * Runs both before and after every test, so whatever clean resets is reset on both sides of
	 * each test and one test's leftovers cannot reach the next.
	 */
	@BeforeEach
	@AfterEach
	void tidy() {
		clean();
	}

	@Test
	void settingsApplyAtOnceAndAreKeptInTheConfigFile() throws Exception {
		MainPane m = deal(open(""));
		Game g = m.G;
		run(() -> m.showSettings());
		DialogSettings d = m.settingsDlg;
		assertTrue(d.isShowing());
		assertTrue(d.langBtn[0].isSelected() && d.markBox.isSelected() && !d.wildBox.isSelected());
		// Each language change is checked right away in the game field, in the texts, in the quit
		// image and in the dialog's own labels, with no OK press needed.
		run(() -> d.langBtn[1].fire());
		assertEquals(1, g.lang);
		assertEquals("Nytt spel", m.T.get(0));
		assertSame(m.quitImg[1], m.quitBtn.getImage());
		assertEquals(m.T.get(64), m.scorePanel.lbl1.getText());
		assertEquals(m.T.get(28), d.soundBox.getText());
		run(() -> d.deckBox.setValue("deck_02"));
		assertEquals("deck_02", g.deckName);
		assertTrue(m.B.pyra[20].getImage().getUrl().contains("deck_02/"));
		run(() -> d.backBox.setValue("B01"));
		assertTrue(m.B.pyra[0].getImage().getUrl().endsWith("backs/B01.png"));
		press(d.pane.lookup("#BG1"), MouseButton.PRIMARY);
		assertEquals(1, g.bgnr);
		assertTrue(m.bgImage.getImage().getUrl().endsWith(m.bgThumbs[1].substring(1)));
		// Markers are shown exactly when a playable card exists, so this holds whether or not the
		// new deal has a move.
		assertTrue(Arrays.stream(m.B.markers).anyMatch(ImageView::isVisible) == (playable(m) != null));
		run(() -> { d.markBox.fire(); d.wildBox.fire(); d.soundBox.fire(); d.volSlider.setValue(-20); });
		assertFalse(g.markSw);
		assertTrue(Arrays.stream(m.B.markers).noneMatch(ImageView::isVisible));
		assertTrue(g.wildSw);
		assertFalse(g.soundsw);
		assertEquals(-20f, g.volume);
		press(d.OKBtn, MouseButton.PRIMARY);
		assertFalse(d.isShowing());
		// The config is written here by an explicit call, and the second open below must read back
		// every changed value.
		run(() -> g.writeConfig());
		MainPane n = open("");
		Game h = n.G;
		assertEquals(1, h.lang);
		assertEquals("Spel", n.scorePanel.lbl1.getText());
		assertEquals("deck_02", h.deckName);
		assertEquals("B01", h.backName);
		assertEquals(1, h.bgnr);
		assertTrue(h.wildSw && !h.markSw && !h.soundsw);
		assertEquals(-20f, h.volume);
		// a config file cut short keeps the lines it holds, and the game still starts
		Files.writeString(Paths.get(Game.statFileName), "1\n3;9;2;1;1;0;1\nfalse\n");
		Game k = open("").G;
		assertEquals(1, k.lang);
		assertEquals(0, k.wins);
		assertFalse(k.soundsw);
	}

	@Test
	void helpFromAboutShowsTheRulesInTheChosenLanguage() {
		MainPane m = open("");
		press(m.aboutBtn, MouseButton.PRIMARY);
		assertTrue(m.aboutDlg.isShowing());
		press(m.aboutDlg.helpBtn, MouseButton.PRIMARY);
		assertFalse(m.aboutDlg.isShowing());
		assertTrue(m.help.isShowing());
		assertEquals("TriPeaksFX Help", m.help.getTitle());
		assertTrue(m.help.text.getText().contains("one higher or one lower"));
		run(() -> { m.help.hide(); m.B.changeLang(1); });
		press(m.aboutBtn, MouseButton.PRIMARY);
		assertEquals("Hjälp", m.aboutDlg.helpBtn.getText());
		press(m.aboutDlg.helpBtn, MouseButton.PRIMARY);
		assertEquals("TriPeaksFX Hjälp", m.help.getTitle());
		assertTrue(m.help.text.getText().contains("ett högre eller ett lägre"));
	}

	static String nrs(List<Card> cards) {
		// Encodes each card as its number plus + when turned or - when not, and x for a null slot,
		// joined by commas, so a card 5 turned, a null and a card 12 not turned give "5+,x,12-".
		return call(() -> cards.stream().map(c -> c == null ? "x" : c.nr + (c.turned ? "+" : "-"))
				.collect(Collectors.joining(",")));
	}

	@Test
	void aSavedGameIsRestoredAtTheNextStart() {
		MainPane m = deal(open(""));
		Game g = m.G;
		while (playable(m) == null)
			draw(m);
		play(m, playable(m));
		String bank = nrs(g.bank), dump = nrs(g.dump), pyra = nrs(Arrays.asList(m.B.pyra));
		int moves = g.moveList.size(), nr = g.gamenr;
		// The timer is stopped before saving.
		run(() -> { g.eTimer.stop(); g.saveGame(); });
		MainPane n = open("");
		Game h = n.G;
		// A restore deletes the saved game file.
		assertFalse(new java.io.File(Game.gameFileName).exists());
		assertEquals(nr, h.gamenr);
		assertEquals(bank, nrs(h.bank));
		assertEquals(dump, nrs(h.dump));
		assertEquals(pyra, nrs(Arrays.asList(n.B.pyra)));
		// One card has been played from the full pyramid, leaving 27, and the undo below puts it
		// back to 28.
		assertEquals(27, h.cardsLeft);
		assertEquals(moves, h.moveList.size());
		assertEquals(" " + n.T.get(95), n.message.getText());
		// an undo after the restore takes back the card played before the save
		press(n.navPanel.backBtn, MouseButton.PRIMARY);
		assertEquals(28, h.cardsLeft);
	}

	@Test
	void rightClicksShowAndHideTheBackground() {
		MainPane m = open("");
		press(m.exitBtn, MouseButton.SECONDARY);
		// A right click on the exit button moves bgImage to the last child, which is drawn on top;
		// a right click on the image moves it back to index 0.
		assertSame(m.bgImage, m.getChildren().get(m.getChildren().size() - 1));
		press(m.bgImage, MouseButton.SECONDARY);
		assertSame(m.bgImage, m.getChildren().get(0));
	}
}
