// Stand-in for a library internal: Play services' phenotype flag source (PhenotypeFlag.Factory)
package garteto;
public class FlagSource {
}
