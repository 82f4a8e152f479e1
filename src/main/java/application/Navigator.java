/*
 * Six image buttons in a row, each built by button with an id, a tooltip from T and one shared
 * press filter that calls the matching undo, redo or mark method of G. After each accepted press
 * the filter rechecks the moves, refreshes the score panel and calls setButtons, which disables
 * what cannot act.
 */
package application;

import javafx.animation.Animation;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;

/**
 * The undo and redo buttons in the top bar: undo all, back, set mark, go to mark, forward and
 * resume.
 */
public class Navigator extends Pane {

	MainPane M;
	Game G;
	Texts T;
	ImageView resetBtn;
	ImageView backBtn;
	ImageView markBtn;
	ImageView gomarkBtn;
	ImageView forwardBtn;
	ImageView resumeBtn;

	public Navigator(MainPane m) {
		M = m;
		G = M.G;
		T = M.T;
		relocate(335, 18);
		// The last argument is the text index of the tooltip, 58 to 63 in order; x is the offset
		// inside this pane.
		resetBtn = button("navreset.png", "RESET", 0, 58);
		backBtn = button("navback.png", "BACK", 50, 59);
		markBtn = button("navmark.png", "MARK", 130, 60);
		gomarkBtn = button("navgomark.png", "GOMARK", 180, 61);
		forwardBtn = button("navforward.png", "FORWARD", 260, 62);
		resumeBtn = button("navresume.png", "RESUME", 310, 63);
	}

	ImageView button(String img, String id, int x, int tip) {
		ImageView b = new ImageView(new Image(M.glib + img));
		b.relocate(x, 0);
		b.setId(id);
		b.getStyleClass().add("navbtn");
		Tooltip.install(b, new Tooltip(T.get(tip)));
		b.setCursor(M.hand);
		b.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		getChildren().add(b);
		return b;
	}

	// a button is enabled only when it can act
	public void setButtons() {
		// Worked case: with three moves in moveList and moveNr 1, undo and redo are both on; at
		// moveNr -1 only redo is on. The mark button itself is never disabled.
		boolean undo = G.moveNr >= 0;
		boolean redo = G.moveNr < G.moveList.size() - 1;
		resetBtn.setDisable(!undo);
		backBtn.setDisable(!undo);
		gomarkBtn.setDisable(G.markNr < 0);
		forwardBtn.setDisable(!redo);
		resumeBtn.setDisable(!redo);
	}

	public void goForward() {
		G.redoMove();
	}

	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		public void handle(MouseEvent e) {
			// Like a card, a button counts only while playing and no move or deal runs.
			if (G.game_state != Game.PLAYING
					|| G.mTimer.getStatus() == Animation.Status.RUNNING
					|| G.dealTimer.getStatus() == Animation.Status.RUNNING)
				return;
			switch (((Node) e.getSource()).getId()) {
			case "RESET":
				G.undoAllMoves();
				break;
			case "BACK":
				G.undoMove();
				break;
			case "MARK":
				// The mark is the current moveNr; going to it needs markNr to be 0 or more.
				G.markNr = G.moveNr;
				break;
			case "GOMARK":
				G.returnMark();
				break;
			case "FORWARD":
				goForward();
				break;
			case "RESUME":
				G.redoAllMoves();
				break;
			}
			G.checkForMoves();
			M.scorePanel.showData();
			setButtons();
		}
	};
}
