package application;

import javafx.scene.control.Label;
import javafx.scene.layout.Pane;

/**
 * The panel below the board: game number, time, joker, bank and cards left. Its left part holds
 * the clips that MainPane plays over it.
 */
public class ScorePanel extends Pane {

	MainPane M;
	Game G;
	Texts T;
	Label lbl1, lbl2, lbl3, lbl4, lbl5;		// labels: game, time, joker, bank, cards left
	Label gamenr, etime, joker, bank, left;	// values

	public ScorePanel(MainPane m) {
		M = m;
		G = M.G;
		T = M.T;
		setPrefSize(520, 112);
		setStyle("-fx-background-color: #F0F0F0; -fx-border-color: #505050;");
		lbl1 = label(T.get(64), 200, 15);
		gamenr = label("", 290, 15);
		lbl2 = label(T.get(65), 390, 15);
		etime = label("0:00", 470, 15);
		lbl4 = label(T.get(66), 200, 45);
		bank = label("", 290, 45);
		lbl5 = label(T.get(67), 390, 45);
		left = label("", 470, 45);
		lbl3 = label(T.get(69), 200, 75);
		joker = label("", 290, 75);
		showData();
	}

	Label label(String s, int x, int y) {
		Label l = new Label(s);
		l.setFont(M.textFont);
		l.relocate(x, y);
		getChildren().add(l);
		return l;
	}

	public void showData() {
		joker.setText(T.get(G.B.joker.isVisible() ? 17 : 18));
		bank.setText(Integer.toString(G.bank.size()));
		left.setText(Integer.toString(G.cardsLeft));
	}
}
