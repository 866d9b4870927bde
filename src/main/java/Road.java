/*
 * Describes one straight road: the Cross it starts and ends at, its right and left roads, its
 * length, its start point and its heading, plus the cars now on it.
 */
import java.util.ArrayList;

public class Road
{
	/* Road visualization */
	public static double road_width = 4.0;

	/* Topology */
	private Cross start;
	private Cross end;
	private Road right;
	private Road left;

	/* Properties */
	private double length;
	private int x;			// location of beginning
	private int y;
	private int dir_x;		// direction of heading
	private int dir_y;

	/* Car queue */
	// index 0 is the first car (NOT head of the queue)
	private ArrayList<Car> cars_on_road;

	public Road(Cross start, Cross end, Road right, Road left, double length, int x, int y, int dir_x, int dir_y)
	{
		this.start  = start;
		this.end    = end;
		this.right  = right;
		this.left   = left;

		this.length = length;
		this.x      = x;
		this.y      = y;
		this.dir_x  = dir_x;
		this.dir_y  = dir_y;

		cars_on_road = new ArrayList<>();
	}

	public Cross getStart() { return start; }
	public Cross getEnd() { return end; }

	public double getLength() { return length; }
	public int getX() { return x; }
	public int getY() { return y; }
	public int getDir_x() { return dir_x; }
	public int getDir_y() { return dir_y; }

	public void enterRoad(Car car)
	{
		// Inserting at 0 shifts every other car up by one, so the car that entered earliest sits
		// at the last index.
		cars_on_road.add(0, car);
	}

	public void exitRoad(Car car)
	{
		// Removes the car only when it is the last element and otherwise changes nothing. The list
		// must not be empty, or get(-1) throws.
		if(cars_on_road.get(cars_on_road.size() - 1) == car)
			cars_on_road.remove(cars_on_road.size() - 1);
	}

	public ArrayList<Car> getCarsOnRoad()
	{
		// Returns the list itself, so changes made by callers show up on the road.
		return cars_on_road;
	}
}
