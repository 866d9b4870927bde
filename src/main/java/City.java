/*
 * Runs a timed traffic simulation on two loop roads that share a single crossing, drawn in a Swing
 * window. init must run first: it builds the roads, places matching car sets on both, opens the
 * output writers and shows the frame. Each timer tick in run logs every car's gap, speed and
 * inverse time-to-collision, then lets each car choose a speed, moves all cars by speed times
 * 0.05, stops cars whose gap has closed, and repaints. Cars on the first road are logged to the
 * plain files and all others to the _bc files.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Random;
import java.util.TimerTask;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class City extends TimerTask {

    private ArrayList<Road> roads;
    private ArrayList<Car> cars;
    private ArrayList<Cross> crosses;

    private TransportationPainter painter;

    private Random random;
    /**
     * Static threshold shared by every City; init sets it and driverDecision compares each car's
     * inverse time-to-collision against it.
     */
    public static double ttc_inverse;

    public final static int FRAME_WIDTH = 1500;
    public final static int FRAME_HIGHT = 1000;
    public JFrame f;

    /**
     * When true, the first two cars in the list brake at their minimum acceleration instead of
     * following a model.
     */
    public boolean leader_stop;

    private FileWriter pos_file;
    private FileWriter v_file;
    private FileWriter ttc_file;
    private FileWriter pos_file_bc;
    private FileWriter v_file_bc;
    private FileWriter ttc_file_bc;

    public void init(int car_number, double kd, double kv, double kc, double v_des, double v_max, double v_min, double r, double a_max, double a_min, double ttc_inverse) {
        leader_stop = false;
        // Fixed seed 10 makes the starting speeds, offsets and spawn draws repeat from run to run.
        random = new Random(10);
        crosses = new ArrayList<>();
        crosses.add(new Cross());
        roads = new ArrayList<>();
        roads.add(new Road(crosses.get(0), crosses.get(0), null, null, 750, 0, 50, 1, 0));
        crosses.get(0).addEOut(roads.get(0));
        crosses.get(0).addWIn(roads.get(0));
        roads.add(new Road(crosses.get(0), crosses.get(0), null, null, 750, 0, 100, 1, 0));
        crosses.get(0).addEOut(roads.get(1));
        crosses.get(0).addWIn(roads.get(1));
        City.ttc_inverse = ttc_inverse;

        cars = new ArrayList<>();
        // Cars are created in pairs, one per road, from the highest index down. So list entries 0
        // and 1 are the green pair placed farthest along, and even list indices sit on road 0 for
        // these initial cars.
        for(int i = car_number - 1; i >= 0; i--) {
            Color cur_col;
            if(i == car_number - 1){
                cur_col = Color.green;
            }
            else if(i % 2 == 0){
                cur_col = Color.orange;
            }
            else{
                cur_col = Color.blue;
            }
            // Both offsets are integers from -5 to 4 and are reused for the pair, so both roads
            // start with identical layouts.
            double rand_v = random.nextInt(10) - 5;
            int rand_pos = random.nextInt(10) - 5;
            // Spacing is getLength() divided by car_number, plus the offset; for example, a length
            // of 750 with 10 cars gives 75, so index 9 starts near 675.
            Car car = new Car(5, 30 + rand_v, roads.get(0), i * (roads.get(0).getLength() / car_number) + rand_pos, cur_col, kd, kv, kc, v_des, v_max, v_min, r, a_max, a_min);
            cars.add(car);
            roads.get(0).enterRoad(car);
            car = new Car(5, 30 + rand_v, roads.get(1), i * (roads.get(1).getLength() / car_number) + rand_pos, cur_col, kd, kv, kc, v_des, v_max, v_min, r, a_max, a_min);
            cars.add(car);
            roads.get(1).enterRoad(car);
        }

        painter = new TransportationPainter();
        painter.setElements(roads, cars);
        painter.init();


        f = new JFrame("Transportation Virtual Platform");
        f.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        f.setSize(FRAME_WIDTH, FRAME_HIGHT);
        f.setLocation(300, 0);
        f.getContentPane().add(painter, BorderLayout.CENTER);
        f.setVisible(true);

        try {
            // Opening with append false truncates earlier results. If one open throws, that writer
            // and the later ones stay null, and their writes fall into the output methods' catch
            // blocks.
            pos_file = new FileWriter("C:/space.txt", false);
            v_file = new FileWriter("C:/velocity.txt", false);
            ttc_file = new FileWriter("C:/ttc.txt", false);
            pos_file_bc = new FileWriter("C:/space_bc.txt", false);
            v_file_bc = new FileWriter("C:/velocity_bc.txt", false);
            ttc_file_bc = new FileWriter("C:/ttc_bc.txt", false);
        }catch (Exception e){
            System.out.println("Open pos_file v_file fail.");
        }

    }

    /**
     * Applies only to cars in the list at call time; kc, v_des and desired spacing are left
     * unchanged.
     */
    public void setParaFromGUI(double kd, double kv, double v_max, double v_min, int r, double a_max, double a_min){
        for(Car car : cars) {
            car.setKd(kd);
            car.setKv(kv);
            car.setMax_v(v_max);
            car.setMin_v(v_min);
            car.setReaction_time(r);
            car.setMax_a(a_max);
            car.setMin_a(a_min);
        }
    }

    public void driverDecision() {
        for(int i = 0; i < cars.size(); i++){
            Car car = cars.get(i);
            // Checked before the time-to-collision test, so a stopping leader pair ignores the
            // safety cut.
            if(i == 0 && leader_stop){
                double v = car.getV() + car.getMin_a() * 0.05;
                if(v < 0){
                    v = 0;
                }
                car.setV(v);
            }
            else if(i == 1 && leader_stop){
                double v = car.getV() + car.getMin_a() * 0.05;
                if(v < 0){
                    v = 0;
                }
                car.setV(v);
            }
            else if(car.getTTCInverse() > ttc_inverse){
                double v = car.getV() - 0.5;
                if(v < 0){
                    v = 0;
                }
                car.setV(v);
            }
            else {
                double dis1 = car.getDisFront();
                double dis2 = car.getDisBack();

                // Even list positions use the two-sided model and odd ones follow the car ahead;
                // for the cars from init, this puts road 0 on adjustV_BCM and road 1 on
                // adjustV_CFM.
                if (i % 2 == 0) {
                    car.adjustV_BCM(dis1, dis2);
                } else {
                    car.adjustV_CFM(dis1);
                }
            }
        }
    }
    
    public void moveForward() {

        ArrayList<Car> removed = new ArrayList<>();
        for(Car car : cars){
            double v = car.getV();
            Road current_road = car.getCurrent_road();
            double pos = car.getPos();
            double road_length = current_road.getLength();
            pos += v * 0.05;
            // Wraps past the end of the loop: the car leaves and re-enters the same road, and its
            // new position is stored only after that.
            if(pos > road_length){
                pos -= road_length;
                current_road.exitRoad(car);
                current_road.enterRoad(car);
            }
            car.setPos(pos);
            car.addPosHis(pos);
        }
        cars.removeAll(removed);
    }

    public void addNewCar() {
        for(Road road : roads) {
            ArrayList<Car> cars_on_road = road.getCarsOnRoad();
            if(!cars_on_road.isEmpty()) {
                Car car = cars_on_road.get(0);
                // A road is skipped while its first listed car still overlaps position 0, so a new
                // car is never placed on top of it.
                if(car.getPos() - car.getLength() <= 0) {
                    continue;
                }
            }
            // Each eligible road has a 2% chance per call to gain a default car at position 0 with
            // speed 20; skipped roads draw no random number.
            if (random.nextDouble() < 0.02){
                    Car car = new Car(5, 20, road, 0, Color.orange);
                    cars.add(car);
                    road.enterRoad(car);
            }
        }
    }

    public void checkCollision(){
        for(Road road : roads){
            ArrayList<Car> cars_on_road = road.getCarsOnRoad();
            for(int i = 0; i < cars_on_road.size(); i++){
                Car car = cars_on_road.get(i);
                double dis = car.getDisFront();
                // Runs after moveForward, so it catches gaps that closed during this tick's move.
                if(dis < 0.01){
                    car.setCollision();
                }
            }
        }
    }

    /**
     * Writes one comma-separated line per tick to each of the two files, in the order of the cars
     * list.
     */
    public void fileOutputPos(){
        try{
            for(Car car : cars){
                if(car.getCurrent_road() == roads.get(0)) {
                    pos_file.write(car.getDisFront() + ",");
                }
                else {
                    pos_file_bc.write(car.getDisFront() + ",");
                }
            }
            pos_file.write("\n");
            pos_file_bc.write("\n");
        }
        catch (Exception e){
            System.out.println("Output pos fail.");
        }
    }

    /**
     * Same layout as fileOutputPos, holding speeds.
     */
    public void fileOutputV(){
        try {
            for (Car car : cars) {
                if (car.getCurrent_road() == roads.get(0)) {
                    v_file.write(car.getV() + ",");
                } else {
                    v_file_bc.write(car.getV() + ",");
                }
            }
            v_file.write("\n");
            v_file_bc.write("\n");
        }
        catch (Exception e){
            System.out.println("Output v fail.");
        }
    }

    /**
     * Same layout again, holding getTTCInverse values.
     */
    public void fileOutputTTCinverse(){
        try{
            for(Car car : cars){
                if(car.getCurrent_road() == roads.get(0)) {
                    ttc_file.write(car.getTTCInverse() + ",");
                }
                else {
                    ttc_file_bc.write(car.getTTCInverse() + ",");
                }
            }
            ttc_file.write("\n");
            ttc_file_bc.write("\n");
        }
        catch (Exception e){
            System.out.println("Output ttc_inverse fail.");
        }
    }

    public void fileOutputTestPos(Road road, String path){
        // Opens in append mode and closes after each call, so every call adds one line of
        // positions for cars on the given road.
        try(FileWriter out = new FileWriter(path+"testPos.txt", true)){
            for(Car car : cars){
                if(car.getCurrent_road() == road) {
                    out.write(car.getPos() + ",");
                }
            }
            out.write("\n");
        }
        catch (Exception e){
            System.out.println("Output testPos fail.");
        }
    }

    public void closeFile(){
        // The try closes every writer that opened, even when another is null or fails to close.
        try(FileWriter pos = pos_file; FileWriter pos_bc = pos_file_bc; FileWriter v = v_file;
            FileWriter v_bc = v_file_bc; FileWriter ttc = ttc_file; FileWriter ttc_bc = ttc_file_bc){
        }
        catch (Exception e){
            System.out.println("Close pos_file v_file fail.");
        }
    }

    @Override
    public void run() {
        painter.increaseCounter();
        fileOutputPos();
        fileOutputV();
        fileOutputTTCinverse();
        driverDecision();
        moveForward();
        checkCollision();
        painter.repaint();
    }
}
