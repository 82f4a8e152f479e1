package application;

import java.awt.Point;

import javafx.animation.Animation;
import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/**
 * One playing card view. heap says where it lies and turned says which side shows.
 */
public class Card extends ImageView
{
	Image icon;
	/**
	 * card aliases this so the anonymous handlers below can reach the Card.
	 */
	MainPane M; Game G; BoardPane B; Card card=this;

	int nr;           // Card number 0-51 in G.origdeck
	char suit;        // Suit letter
	int si;           // Card suit index 0-3
	int value;        // Card value 1-13
	String cval;      // Card suit letter followed by value text
	int dnr;          // Pyramid slot 0-27
	int row,col;      // Partial deck arranging
	char heap;	      // Deck or card state: _ no card, B bank, D dump, P pyramide
	boolean turned;	  // Side up
	boolean moveable = true; // Whether the card may be moved
	Point pcd = new Point();
	Point pcc = new Point();  // Card position
	Point pcs, pmo; // Pos rel card screen UL and mouse position
	Point pto = new Point(); // Local target position
	boolean sneaking = false; // For secondary button
	
	public Card(BoardPane b, int nr, char suitChar, String valueText)
	{
		B = b; G = B.G; M = B.M;

		this.nr = nr;

		suit = suitChar;
		// Get suit index:
		si = 0;	while(si < 4) { if(suit == G.cardsuit[si]) break; si++; }

		// valueText must be a plain integer, or parseInt throws.
		value = Integer.parseInt(valueText);
		cval = suitChar+valueText;

		setFront(); // Set icon to front image

		heap = '_';	// No card
  
		addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		addEventFilter(MouseEvent.MOUSE_RELEASED, releasedHandler);
	}

	/**
	 * Fronts are stored 13 per suit; e.g. si 2 and value 12 give index 37.
	 */
	public void setFront()
	{ icon = G.fronts.get(si*13+value-1); }

	/**
	 * always resets the image even when the side is unchanged, as needed after new images are
	 * loaded.
	 */
	public void turn(boolean up, boolean always)
	{ if(up == turned && !always) return;

		if(up) { setImage(icon); turned = true;}
		else { setImage(G.backside); turned = false; }
	}

	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>()
	{ public void handle(MouseEvent e)
	{
		if(G.game_state != Game.PLAYING) return; // Only while playing

		// Presses are ignored while a move or deal animation runs.
		if(G.mTimer.getStatus() == Animation.Status.RUNNING) return; // Move(s) ongoing
		if(G.dealTimer.getStatus() == Animation.Status.RUNNING) return;

		if(e.getButton() == MouseButton.SECONDARY) // Sneak at face down card
		{ if(turned) return; // Already face up => do not turn back
	
			card.turn(true,true); sneaking = true; // Remember that card was turned for sneaking
			return;
		}

		// Cards in 'D' or '_' fall through without a case and do nothing.
		switch(heap)
		{
			// The pressed bank card is not passed on; G.getOneCard() decides what is drawn.
			case 'B': // From BANK
				if(G.jokerOn) return; // Ongoing joker action
				G.getOneCard();
				break;

			case 'P': // From Pyramid
				// heap becomes 'D' at once, before the move animation has ended.
				if(moveable) { G.cardFromPyra(card); heap = 'D'; // Preset target coord:	
					pto.x = B.dumpX; pto.y = B.bankY;
					G.mCard = null; G.cardsToMove.add(card); G.mTimer.play(); }
		}
	}};

	EventHandler<MouseEvent> releasedHandler = new EventHandler<MouseEvent>()
	{ public void handle(MouseEvent e)
	{
		// Only a card turned up by the sneak press is turned back; cards already face up stay up.
		if(e.getButton() == MouseButton.SECONDARY && sneaking)
		{ card.turn(false,true); sneaking = false; }
	}};
}
