/*
 * Records the roads that meet at a crossing in eight lists, an out list and an in list for each of
 * N, S, W and E. Each add method appends to exactly one list, and a road added twice is kept
 * twice.
 */
import java.util.ArrayList;

public class Cross
{
    // Roads
    private ArrayList<Road> N_out;
    private ArrayList<Road> N_in;
    private ArrayList<Road> S_out;
    private ArrayList<Road> S_in;
    private ArrayList<Road> W_out;
    private ArrayList<Road> W_in;
    private ArrayList<Road> E_out;
    private ArrayList<Road> E_in;

    /**
     * Every list starts empty, so the add methods never meet a null list.
     */
    public Cross()
    {
        N_out = new ArrayList<>();
        N_in  = new ArrayList<>();
        S_out = new ArrayList<>();
        S_in  = new ArrayList<>();
        W_out = new ArrayList<>();
        W_in  = new ArrayList<>();
        E_out = new ArrayList<>();
        E_in  = new ArrayList<>();
    }

    public void addNOut(Road road)
    {
        N_out.add(road);
    }

    public void addNIn(Road road)
    {
        N_in.add(road);
    }

    public void addSOut(Road road)
    {
        S_out.add(road);
    }

    public void addSIn(Road road)
    {
        S_in.add(road);
    }

    public void addWOut(Road road)
    {
        W_out.add(road);
    }

    public void addWIn(Road road)
    {
        W_in.add(road);
    }

    public void addEOut(Road road)
    {
        E_out.add(road);
    }

    public void addEIn(Road road)
    {
        E_in.add(road);
    }
}
