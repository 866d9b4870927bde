import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * AWT component that draws roads, cars, space-time trajectories and 1/TTC plots at 2 pixels per
 * metre.
 */
public class TransportationPainter extends Component
{
    private ArrayList<Road> roads;
    private ArrayList<Car> cars;
    private int counter;

    // Init
    public void setElements(ArrayList<Road> roads, ArrayList<Car> cars)
    {
        this.roads = roads;
        this.cars = cars;
    }

    // Counter increase
    public void increaseCounter()
    {
        this.counter ++;
    }

    public void init()
    {
        counter = 0;
        repaint();
    }

    public void paintRoad(Graphics2D g2, Road road, String label)
    {
        int x = road.getX();
        int y = road.getY();
        int dir_x = road.getDir_x();
        int dir_y = road.getDir_y();
        // Metres are turned into pixels by doubling, and adding 0.5 before truncating rounds to
        // the nearest pixel; 250 m gives 500 px.
        int length = (int) (road.getLength() * 2.0 + 0.5);
        int road_width = (int) (Road.road_width * 2.0 + 0.5);

        if(dir_x == 1)
        {
            // Only eastbound roads get a label, placed above the middle of the road.
            g2.drawString(label, x - 40 + length / 2, y - 5);
            g2.drawLine(x, y, x + length, y);
            g2.drawLine(x, y + road_width, x + length, y + road_width);
        }
        else if(dir_x == -1)
        {
            g2.drawLine(x, y, x - length, y);
            g2.drawLine(x, y + road_width, x - length, y + road_width);
        }
        else if(dir_y == 1)
        {
            g2.drawLine(x, y, x, y + length);
            g2.drawLine(x + road_width, y, x + road_width, y + length);
        }
        else if(dir_y == -1)
        {
            g2.drawLine(x, y, x, y - length);
            g2.drawLine(x + road_width, y, x + road_width, y - length);
        }
    }

    public void paintCar(Graphics2D g2, Car car)
    {
        int car_length = (int) (car.getLength() * 2.0 + 0.5);
        Road current_road = car.getCurrent_road();
        int pos = (int) (car.getPos() * 2.0 + 0.5);
        Color color = car.getColor();

        int x = current_road.getX();
        int y = current_road.getY();
        int dir_x = current_road.getDir_x();
        int dir_y = current_road.getDir_y();
        int road_length = (int) (current_road.getLength() * 2.0 + 0.5);
        int road_width = (int) (Road.road_width * 2.0 + 0.5);

        g2.setColor(color);
        if(dir_x == 1)
        {
            // pos marks the front of the car, so the rectangle reaches back one car length from
            // it; with pos 100 m and length 5 m on an eastbound road it covers x+190 to x+200.
            g2.fillRect(x + pos - car_length, y + 1, car_length, road_width - 1);
        }
        else if(dir_x == -1)
        {
            // For westward and northward roads the front is the lower coordinate, so the rectangle
            // starts at it and extends back the other way.
            g2.fillRect(x - pos, y + 1, car_length, road_width - 1);
        }
        else if(dir_y == 1)
        {
            g2.fillRect(x + 1, y + pos - car_length, road_width - 1, car_length);
        }
        else if(dir_y == -1)
        {
            g2.fillRect(x + 1, y - pos, road_width - 1, car_length);
        }
    }

    // Paint trajectory of cars on a road
    public void paintTvsXGraph(Graphics2D g2, Road road,
                                                    int x, int y, int width, int height)
    {
        // Draw lines as "axis"
        g2.setColor(Color.black);
        g2.drawLine(x, y, x, y - height); // vertical line (time axis)
        g2.drawLine(x, y, x + width, y); // horizontal line (X(pos) axis)

        // Get cars on the road
        ArrayList<Car> cars_on_road = road.getCarsOnRoad();

        // Traverse each car on the road
        for(Car car : cars_on_road)
        {
            // Get history of a car's positions
            ArrayList<Double> pos_his = car.getPosHis();

            // Set the start of display (y)
            int start = 0;
            // Only the most recent `height` samples are drawn, one pixel row per sample, so older
            // history drops off the top.
            if(pos_his.size() > height)
                start = pos_his.size() - height;

            // Traverse each time step
            for(int j = pos_his.size() - 1; j >= start; j--)
            {
                // Set color for the car at each time step
                g2.setColor(Color.black);

                // Paint the trajectory
                g2.fillRect(
                        (int)(car.getPosHis().get(j) / road.getLength() * width + 0.5) + x, // X: [0, road length] => [x, x + width]
                        y - (j - start),    // Y: [start, Size - 1] => [y, y - height]
                        1, 1
                );
            }
        }
    }

    // Paint 1/TTC of cars on a road
    public void paintTTC(Graphics2D g2, Road road,
                         int x, int y, int width, int height)
    {
        // Draw lines as "axis"
        g2.setColor(Color.black);
        g2.drawLine(x, y - height / 2, x, y + height / 2); // vertical line (1/TTC axis)
        g2.drawLine(x, y, x + width, y); // horizontal line (car axis)

        // Display the TTC threshold
        g2.setColor(Color.RED);
        g2.drawLine(x, y - (int)(City.ttc_inverse * 10), x + width, y - (int)(City.ttc_inverse * 10));
        g2.drawString(City.ttc_inverse + "", x - 25, y - (int)(City.ttc_inverse * 10));

        // Get cars on the road
        ArrayList<Car> cars_on_road = road.getCarsOnRoad();

        // Traverse each car on the road
        int dx = width / cars_on_road.size() + 1;
        int x_shift = dx / 2;
        for(int i = 0; i < cars_on_road.size(); i++)
        {
            // Get car_X and car_Y
            int car_X = x + i * dx + x_shift;
            // 1/TTC is scaled by 10 and clamped to half the plot height, so values beyond ±11 with
            // height 220 all sit on the edge.
            int car_Y = (int)Math.max(Math.min(cars_on_road.get(i).getTTCInverse() * 10,
                                         height / 2), -height / 2);

            // Draw height line
            g2.setColor(Color.black);
            g2.drawLine(car_X + 2, y + 10, car_X + 2, y - 10);

            // Set color
            if(car_Y > 0)
                g2.setColor(Color.red);
            else
                g2.setColor(Color.green);

            // Display
            g2.fillRect(car_X, y - car_Y,
                        5, 5);
        }
    }

    @Override
    public void paint(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g;

        // Paint all roads
        if(!roads.isEmpty())
        {
            // Assumes at least two roads whenever any exist; the first is the bilateral model and
            // the second car-following.
            paintRoad(g2, roads.get(0), "Bilateral Control Model");
            paintRoad(g2, roads.get(1), "Car-following Control");
        }

        // Paint all cars
        if(!cars.isEmpty())
        {
            for(Car car : cars)
                paintCar(g2, car);
        }

        // Paint T vs. X graph
        paintTvsXGraph(g2, roads.get(0), 25, 650, 700, 500);
        paintTvsXGraph(g2, roads.get(1), 750, 650, 700, 500);
        g2.drawString("Bilateral Control Model (Trajectory of cars in space-time domain)",
                        225, 690);
        g2.drawString("Space (meter): from 0 to 500 m", 550, 665);
        g2.drawString("Time (25 sec.)", 25, 145);
        g2.drawString("Car-following Control (Trajectory of cars in space-time domain)",
                        975, 690);
        g2.drawString("Space (meter): from 0 to 500 m", 1275, 665);
        g2.drawString("Time (25 sec.)", 750, 145);

        // Paint 1/TTC graph
        paintTTC(g2, roads.get(0), 25, 840, 700, 220);
        paintTTC(g2, roads.get(1), 750, 840, 700, 220);
        g2.setColor(Color.black);
        g2.drawString("Bilateral Control Model (1/TTC)", 275, 710);
        g2.drawString("Car-following Control (1/TTC)", 1025, 710);

        // Display index of cars
        g2.drawString("Car index (0 to 21)",
                        325, 870);
        g2.drawString("Car index (0 to 21)",
                        1075, 870);
    }
}
