// Stand-in for the review API that the acquisition software ships (no registry serves it).
package fr.m2m.capture.review.dataAccess;

public interface ICScanDataAccess {

    int getScanCount();

    int getIndexCount();

    double getValue(int scan, int index);

    double getTime(int scan, int index);

    double getDepth(int scan, int index);
}
